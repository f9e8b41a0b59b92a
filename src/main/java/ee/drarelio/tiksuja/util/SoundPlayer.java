package ee.drarelio.tiksuja.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Plays a list of clips in order from assets at helid/<folder>/<name>.mp3.
 */
public class SoundPlayer {

	private static final String TAG = SoundPlayer.class.getSimpleName();

	String folder;
	Handler handler = new Handler();
	private Context context;
	private ArrayList<String> playlist = new ArrayList<>();

	// Init sound engine
	public SoundPlayer(Context context) {
		Log.v(TAG, "playSound INIT!");

		this.context = context;
	}

	// Play sound & remove from the list
	private void playNext() {

		MediaPlayer mediaPlayer = null;
		try {
			if (playlist.size() == 0) {
				Log.v(TAG, "ArrayList on tühi. Lõpetame mängimise! ");
				return;
			}

			Log.v(TAG, "list: " + playlist.toString());
			Log.v(TAG, "Playing: " + playlist.get(0) + " => " + toMp3FileName(playlist.get(0)));

			mediaPlayer = new MediaPlayer();
			try {
				AssetFileDescriptor afd = context.getAssets().openFd("helid/" + folder + "/" + toMp3FileName(playlist.get(0)));
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			} catch (FileNotFoundException e) {
				Log.e(TAG, "File was not found! " + e.getMessage());
				// A missing file drops the rest of the list, and the emptied playlist lets play()
				// accept a new one.
				mediaPlayer.release();
				playlist.clear();
				return;
			}

			mediaPlayer.prepare();
			mediaPlayer.setLooping(false);

			mediaPlayer.start();

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// We're done with the media player so release it
					mp.reset();
					mp.release();
				}
			});

			// Delay next array play without looping
			handler.postDelayed(new Runnable() {
				public void run() {
					playlist.remove(0);
					playNext();
				}
			}, mediaPlayer.getDuration() - 100);
		} catch (Exception ex) {
			ex.printStackTrace();
			// A clip that fails to play ends the list as a missing file does.
			if (mediaPlayer != null) mediaPlayer.release();
			playlist.clear();
		}
	}

	// Return the mp3 file name for the given sound name
	private String toMp3FileName(String s) {
		return s + ".mp3";
	}

	/**
	 * Must be set before play(), because the folder is part of every asset path.
	 */
	public void setFolder(String folderName) {
		this.folder = folderName;
	}

	// Play list of sound files
	public void play(ArrayList<String> list) {

		if (list == null || list.size() == 0) {
			Log.v(TAG, "List is empty!");
			return;
		}

		// A new list is refused while the current one is still being played.
		if (playlist.size() > 0) {
			Log.v(TAG, "No can do... Audio still running!");
			return;
		}

		// A copy is taken so removing played items leaves the caller's list untouched. Word lists
		// also hold numbers, so each entry is copied as its text.
		playlist = new ArrayList<>();
		for (Object word : list) playlist.add(word.toString());

		AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

		// Check if volume is muted; rise it up to 60%
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// For example, a maximum of 15 gives 9.
			int val = (int) (max * 0.6);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, val, 0);

			Log.v(TAG, "Heli oli maas... Nelitugevus => " + val);
		}

		playNext();
	}
}
