/*
 * Hosts the analog clock view and five word-playback buttons, sharing one TimeWords instance with
 * the view. When the view changes the time it sends a local "analog-clock-changed" broadcast, and
 * the receiver here refreshes the buttons, dimming each one whose word list for the current
 * language is empty. Random time and the AM/PM switch change the clock directly and refresh the
 * same way, but both do nothing while the view runs in real-time mode.
 */
package ee.drarelio.tiksuja;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import ee.drarelio.tiksuja.util.AppUtils;
import ee.drarelio.tiksuja.util.SoundPlayer;
import ee.drarelio.tiksuja.util.TimeWords;

public class AnalogClock extends AppCompatActivity {
    private static final String tag = "AnalogClock";
    TimeWords clock;
    SoundPlayer audioPlayer;
    private AnalogClockCanvasView canvasView;
    /**
     * Audio language key passed both to getWordList and to the sound player's folder; onCreate
     * replaces it with the stored preference.
     */
    String language = "en/0";
    private BroadcastReceiver clockChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(tag, "Message Received!");
            refreshButtons();
        }
    };

    private void showDescription() {
        AppUtils.showDescriptionDialog(this, "description_analog_clock");
    }

    public void dimButton(Button button) {
        button.getBackground().setAlpha(64);
        button.setTextColor(Color.DKGRAY);
        button.setEnabled(false);
    }

    /**
     * Resolves the button by resource name, so index 3 looks up the id named play_word_3.
     */
    public Button findPlayButton(int index) {
        return this.findViewById(getResources().getIdentifier("play_word_" + index, "id", getPackageName()));
    }

    public void enableButton(Button button) {
        button.getBackground().setAlpha(254);
        button.setTextColor(Color.BLACK);
        button.setEnabled(true);
    }

    /**
     * Each play button's tag holds its index as text, so a tag of "2" plays word list 2; a
     * non-numeric tag makes parseInt throw.
     */
    public void getWordList(View v) {
        int i = Integer.parseInt(v.getTag().toString());
        this.audioPlayer.play(this.clock.getWordList(i, this.language));
    }

    /**
     * Covers indices 1 to 5, one per play button.
     */
    public void refreshButtons() {
        for (int i = 1; i < 6; i++) {
            if (this.clock.getWordList(i, this.language).size() == 0) {
                dimButton(findPlayButton(i));
            } else {
                enableButton(findPlayButton(i));
            }
        }
    }

    public void registerReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(clockChangeReceiver, new IntentFilter("analog-clock-changed"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_analog_clock);
        this.canvasView = this.findViewById(R.id.accv);
        View v = this.findViewById(R.id.accv);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
        // Height is set to the view's width, taken from the display at construction, so the dial
        // area is square.
        params.height = (int)this.canvasView.screenWidth;
        v.setLayoutParams(params);
        this.clock = new TimeWords();
        this.clock.setSeconds(0);
        this.canvasView.setClock(this.clock);
        this.registerReceiver();
        AppUtils.loadAd(this);
        // The language must be read before refreshButtons, which uses it to fetch the word lists.
        this.language = AppUtils.getStringPref(this, "lang_audio", "en/0");
        this.refreshButtons();
        this.audioPlayer = new SoundPlayer(this.getApplicationContext());
        this.audioPlayer.setFolder(this.language);
        this.showDescription();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(clockChangeReceiver);
        super.onDestroy();
    }

    /**
     * Ends real-time ticking so no handler callbacks keep posting while paused; stopRtm also
     * broadcasts, which refreshes the buttons.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.canvasView.stopRtm();
        this.canvasView.stopKeypress();
    }

    public void randomTime(View v) {
        if (this.canvasView.isRtm()) {
            return;
        }
        this.clock.randomTime();
        this.refreshButtons();
        this.canvasView.invalidate();
    }

    public void toggleAMPM(View view) {
        if (this.canvasView.isRtm()) {
            return;
        }
        // Adds twelve hours to the clock instead of setting the half of the day directly.
        this.clock.addHours(12);
        this.refreshButtons();
        this.canvasView.invalidate();
    }

    public void toggleRTM(View view) {
        this.canvasView.toggleRTM();
    }
}
