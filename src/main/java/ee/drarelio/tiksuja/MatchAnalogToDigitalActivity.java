/*
 * Runs a matching game in which an analog clock view shows one random time and a text view shows
 * another, and the round is won when the analog clock's hour and minute equal the text's. The view
 * is given firstClock, and the text shows secondClock. A local broadcast named
 * "analog-clock-changed" triggers checkAnswer, and the AM/PM button also calls it after moving
 * firstClock by 12 hours. A match plays a sound, colours the container, blocks touches on the
 * clock and, after the sound player's delay, starts a new round.
 */
package ee.drarelio.tiksuja;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import ee.drarelio.tiksuja.util.AppUtils;
import ee.drarelio.tiksuja.util.ResponseSoundPlayer;
import ee.drarelio.tiksuja.util.TimeWords;

public class MatchAnalogToDigitalActivity extends Activity{
    private static final String TAG = MatchAnalogToDigitalActivity.class.getSimpleName();
    AnalogClockCanvasView analogClockView;
    TextView digitalClockText;
    TimeWords firstClock, secondClock;
    Handler handler = new Handler();
    ResponseSoundPlayer soundPlayer;
    /**
     * Set from a match until the delayed reset has run, so further broadcasts during that delay
     * cannot schedule a second reset.
     */
    Boolean busy = false;

    private BroadcastReceiver clockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Message Received!");
            checkAnswer();
        }
    };

    private void showDescription() {
        AppUtils.showDescriptionDialog(this, "description_match_analog_to_digital");
    }

    public void updateAnalogClock() {
        analogClockView.setClock(firstClock);
        analogClockView.invalidate();
    }

    public void updateDigitalText() {
        digitalClockText.setText(secondClock.getTimeText());
    }

    /**
     * Both clocks are new objects, so the analog view must be handed firstClock again through
     * updateAnalogClock, as refreshViews does.
     */
    public void randomizeClocks() {
        firstClock = new TimeWords();
        firstClock.randomTime();
        firstClock.setSeconds(0);

        secondClock = new TimeWords();
        secondClock.randomTime();
        secondClock.setSeconds(0);

        //If one clock shows AM & the other PM, move the second one into the same half of the day
        if(   firstClock.isAm() && secondClock.isPm()
           || firstClock.isPm() && secondClock.isAm()) {
            // Adding 12 hours moves the second clock into the other half of the day, so both start
            // in the same half.
            secondClock.addHours(12);
        }
    }

    public void refreshViews() {
        updateAnalogClock();
        updateDigitalText();
    }

    /**
     * Only hour and minute are compared, and the busy check comes after the comparison, so a match
     * seen during the delay returns without effect.
     */
    public void checkAnswer() {
        if (    firstClock.getHour() == secondClock.getHour()
             && firstClock.getMinute() == secondClock.getMinute()
        ) {
            if (busy) return;
            busy = true;

            soundPlayer.play(0);

            //Show answer by changing background colour
            int color = Color.parseColor(getResources().getString(R.string.background_success_color));
            findViewById(R.id.accv_container).setBackgroundColor(color);

            //Block clock touches until the new round is set up
            analogClockView.blockTouch();

            //Setup new round after delay
            handler.postDelayed(new Runnable(){
                public void run(){
                    Log.v(TAG, "Handler Running...");
                    randomizeClocks();
                    refreshViews();
                    // Restores the container colour that the match changed, before touches are
                    // allowed again.
                    findViewById(R.id.accv_container).setBackgroundColor(Color.BLACK);
                    // Cleared only after the new clocks are shown, so checkAnswer cannot react to
                    // the previous round's times.
                    busy = false;
                    analogClockView.unblockTouch();
                }
            }, soundPlayer.getDelay());
        }
    }

    public void registerClockReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(clockReceiver,
                new IntentFilter("analog-clock-changed")
        );
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analog_to_digital);

        analogClockView = findViewById(R.id.accv);
        digitalClockText = findViewById(R.id.dctv);

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/alarm-clock.ttf");
        digitalClockText.setTypeface(myTypeface);
        randomizeClocks();
        updateAnalogClock();
        updateDigitalText();

        AppUtils.setClockHeight(this, analogClockView);

        soundPlayer = new ResponseSoundPlayer(this);
        // The preference holds text with a slash, and only the part before the first slash is
        // passed on, so the default "en/0" loads "en".
        soundPlayer.loadResponses( AppUtils.getStringPref(
                this,
                "lang_audio",
                "en/0"
        ).split("/")[0]);

        // Paired with the unregister call in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerClockReceiver();
        AppUtils.loadAd(this);
        showDescription();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(clockReceiver);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        analogClockView.stopKeypress();
    }

    public void toggleAMPM(View v) {
        // firstClock is changed here directly, and checkAnswer is called directly afterwards so
        // that toggling can also complete a match.
        firstClock.addHours(12);
        updateAnalogClock();
        analogClockView.invalidate();
        checkAnswer();
    }
}
