/*
 * Shows an analog clock above a day-and-night dial, both working on one TimeWords object. Two
 * local broadcasts keep them in step. "analog-clock-changed" makes the dial recompute its rotation
 * from the clock, and "rotation-changed", sent by the dial while it steps the time, redraws the
 * analog clock. Both receivers are registered in onCreate and removed in onDestroy.
 */
package ee.drarelio.tiksuja;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import ee.drarelio.tiksuja.util.AppUtils;
import ee.drarelio.tiksuja.util.TimeWords;

public class NightAndDay extends AppCompatActivity {
    private static final String TAG = NightAndDay.class.getSimpleName();
    private NightAndDayCanvasView dayNightView;
    private AnalogClockCanvasView analogClockView;
    TimeWords clock;
    private void showDescription() {
        AppUtils.showDescriptionDialog(this, "description_night_and_day");
    }

    /**
     * Rotation is recomputed from the shared clock before redrawing, so the dial matches the time
     * the clock shows.
     */
    public void refreshDayNightView() {
        dayNightView.resetRotation();
        dayNightView.invalidate();
    }

    public void invalidateClockView() {
        Log.v(TAG, "resetClock. Clock: " + clock.getTimeText() + ", rotation: "
            + dayNightView.rotation);

        analogClockView.invalidate();
    }

    private BroadcastReceiver clockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Message Received! Clock!");
            refreshDayNightView();
        }
    };
    private BroadcastReceiver rotationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateClockView();
        }
    };
    public void registerReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(clockReceiver,
                new IntentFilter("analog-clock-changed")
        );
        LocalBroadcastManager.getInstance(this).registerReceiver(rotationReceiver,
                new IntentFilter("rotation-changed")
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_night_and_day);
        analogClockView = findViewById(R.id.accv);
        analogClockView.setReportEveryMinute(true);
        dayNightView = findViewById(R.id.nadcv);

        //Make the analog clock as tall as the screen is wide
        RelativeLayout.LayoutParams lp;
        View v = findViewById(R.id.accv);
        lp = (RelativeLayout.LayoutParams) analogClockView.getLayoutParams();
        lp.height = (int) analogClockView.screenWidth;
        v.setLayoutParams(lp);

        // The same instance is given to both views, and the dial's setClock keeps the reference,
        // so time changes made through the dial are read by the clock view on its next draw.
        clock = new TimeWords();
        clock.resetTime();
        clock.setSeconds(0);
        analogClockView.setClock(clock);
        dayNightView.setClock(clock);
        // Computes the initial rotation before the first draw, replacing the field's starting
        // value.
        refreshDayNightView();
        registerReceivers();
        AppUtils.loadAd(this);
        showDescription();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(clockReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rotationReceiver);

        super.onDestroy();
    }
}
