package ee.drarelio.tiksuja.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import ee.drarelio.tiksuja.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Plays a random clip from helid/<name>/response/<id>/ for one of three response groups.
 */
public class ResponseSoundPlayer {

	private static final String TAG = ResponseSoundPlayer.class.getSimpleName();

	/**
	 * Holds one last-picked index per response group, matching the three groups loaded in
	 * loadResponses.
	 */
	int[] lastIndexes = { -1, -1, -1 };
	Handler handler = new Handler();
	int playing = 0;
	boolean enabled;
	ArrayList<ArrayList<String>> responses;
	String path, name;
	private Context context;
	public int responseDelay = 0;

	// Init sound engine
	public ResponseSoundPlayer(Context context) {
		Log.v(TAG, "ResponseSound INIT!");

		this.responses = new ArrayList<>();
		// Read once, so later changes to the preference do not affect this instance.
		this.enabled = AppUtils.getBoolPref(context, "response_audio", true);
		this.context = context;
	}

	// Pick a random response from the loaded list
	private String pickRandomResponse(int id) {

		// Redraws until the index differs from the last one. With two files and a last index of 0,
		// it draws until it gets 1. A single file has no other to pick, so it is always played.
		if (responses.get(id).size() == 1) lastIndexes[id] = -1;
		int val = lastIndexes[id];
		int safeCounter = 0;

		// Make sure we always get a different value from the last one
		while (lastIndexes[id] == val) {

			// Get random index number from the lower array
			val = AppUtils.randomInt(0, responses.get(id).size() - 1);

			// Safe counter to prevent infinity loop if any kind of error is made
			safeCounter++;
			if (safeCounter > 10) {
				Log.e(TAG, "Safe counter limit reached!");
				return null;
			}

		}

		lastIndexes[id] = val;
		return responses.get(id).get(val);
	}

	// Check if volume is off and rise it
	private void raiseVolumeIfMuted() {
		AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

		// Check if volume is muted; rise it up to 60%
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int val = (int) (max * 0.6);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, val, 0);

			Log.v(TAG, "Heli oli maas... Nelitugevus => " + val);
		}
	}

	public int getDelay() {
		// 0 means no clip has played yet, so the resource delay is used. Afterwards this holds the
		// last clip's duration minus 100 ms.
		if (responseDelay == 0) {
			return context.getResources().getInteger(R.integer.delay_after_right_answer);
		} else {
			return responseDelay;
		}
	}

	// Play one of the loaded responses
	public void play(int id) {

		if (!enabled) {
			Log.v(TAG, "Disabled...");
			return;
		} else if (playing == 1) {
			return;
		}

		if (id >= responses.size()) {
			Log.e(TAG, "Response out of bounds?");
			return;
		} else if (responses.get(id).size() == 0) {
			Log.e(TAG, "Reponse array empty!");
			return;
		}

		// Check if volume is off and rise it
		raiseVolumeIfMuted();

		MediaPlayer mediaPlayer = null;
		try {
			// Pick a random response
			String response = pickRandomResponse(id);

			mediaPlayer = new MediaPlayer();
			try {
				AssetFileDescriptor afd = context.getAssets().openFd(path + File.separator + id + File.separator + response);
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			} catch (FileNotFoundException e) {
				Log.e(TAG, "File was not found! " + e.getMessage());
				mediaPlayer.release();
				return;
			}

			// Set only after the file opened, so a missing file does not block later plays.
			playing = 1;

			mediaPlayer.prepare();
			mediaPlayer.setLooping(false);

			mediaPlayer.start();

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					//When playback is finished, release the player
					mp.reset();
					mp.release();
				}
			});

			// Store response delay
			responseDelay = mediaPlayer.getDuration() - 100;

			// Allow next play request after a small delay, leaving some room for safety
			handler.postDelayed(new Runnable() {
				public void run() {
					playing = 0;
				}
			}, mediaPlayer.getDuration() - 100);

		} catch (Exception ex) {
			ex.printStackTrace();
			// Cleared on failure so one bad clip does not block every later play.
			if (mediaPlayer != null) mediaPlayer.release();
			playing = 0;
		}
	}

	// Load all responses
	public void loadResponses(String name) {
		this.name = name;
		path = "helid" + File.separator + name + File.separator + "response";

		// The groups are the subfolders 0, 1 and 2. Each call appends three more lists.
		for (int i = 0; i < 3; i++) {
			responses.add(AppUtils.listAssets(context, path + File.separator + i));
		}
	}
}
