/*
 * Runs the AnalogClock activity end to end in Robolectric. A drag on the dial changes the clock,
 * and the word buttons are enabled to match and play their clips. Real-time mode pins the clock to
 * device time until the activity pauses. Played clips are compared as the asset offsets recorded
 * by TestSupport, so the test checks which files play and in what order.
 */
package ee.drarelio.tiksuja;

import static ee.drarelio.tiksuja.TestSupport.clips;
import static ee.drarelio.tiksuja.TestSupport.drag;
import static ee.drarelio.tiksuja.TestSupport.idle;
import static ee.drarelio.tiksuja.TestSupport.recordClips;
import static ee.drarelio.tiksuja.TestSupport.setTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

import ee.drarelio.tiksuja.util.AppUtils;
import ee.drarelio.tiksuja.util.TimeWords;

import java.util.Calendar;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class AnalogClockTest {

    @Test
    public void dragSetsTheTimeAndWordButtonsReadItOut() throws Exception {
        // Each clip lasts 300 ms, so the 2000 ms idle below leaves room for all four clips to play
        // one after another.
        List<DataSource> played = recordClips(300);
        AnalogClock activity = Robolectric.buildActivity(AnalogClock.class).setup().get();
        // A freshly created activity starts with its seconds zeroed.
        assertEquals(0, activity.clock.getSecond());
        setTime(activity.clock, 12, 40);
        // Button state is refreshed explicitly after the time is set directly on the clock.
        activity.refreshButtons();
        assertFalse(activity.findViewById(R.id.play_word_4).isEnabled());

        // A 33° drag adds 5 minutes, taking 12:40 to 12:45, which enables word button 4 and
        // disables button 1.
        drag(activity.findViewById(R.id.accv), 0, 33);
        idle(0);
        assertEquals(12 * 60 + 45, activity.clock.getMinuteOfDay());
        assertTrue(activity.findViewById(R.id.play_word_4).isEnabled());
        assertFalse(activity.findViewById(R.id.play_word_1).isEnabled());

        activity.findViewById(R.id.play_word_4).performClick();
        activity.findViewById(R.id.play_word_5).performClick();
        idle(2000);
        // In English, 12:45 is read as quarter to the next hour, 1, followed by pm.
        assertEquals(clips("helid/en/0/quarter.mp3", "helid/en/0/to.mp3", "helid/en/0/1.mp3", "helid/en/0/pm.mp3"), played);

        played.clear();
        // A new activity is built so that it starts with the Estonian audio setting.
        AppUtils.putStringPref(RuntimeEnvironment.getApplication(), "lang_audio", "et/0");
        AnalogClock estonian = Robolectric.buildActivity(AnalogClock.class).setup().get();
        setTime(estonian.clock, 12, 45);
        estonian.findViewById(R.id.play_word_4).performClick();
        idle(2000);
        // In Estonian the same time plays only two clips and no am/pm clip.
        assertEquals(clips("helid/et/0/kolmveerand.mp3", "helid/et/0/1.mp3"), played);
    }

    @Test
    public void realTimeModeFollowsTheClockAndIgnoresChangesUntilPaused() {
        ActivityController<AnalogClock> controller = Robolectric.buildActivity(AnalogClock.class).setup();
        AnalogClock activity = controller.get();
        AnalogClockCanvasView dial = activity.findViewById(R.id.accv);
        activity.findViewById(R.id.toggle_rtm).performClick();
        assertTrue(dial.isRtm());

        // This is six hours away from the current hour, so neither the hour nor the one 12 hours
        // off can match real time by chance.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 6) % 24;
        setTime(activity.clock, hour, 0);
        activity.findViewById(R.id.random_time).performClick();
        activity.findViewById(R.id.toggle_am_pm).performClick();
        // In real-time mode the random-time and am/pm buttons leave the set time untouched.
        assertEquals(hour * 60, activity.clock.getMinuteOfDay());
        assertFalse(drag(dial, 0, 33));
        assertEquals(hour * 60, activity.clock.getMinuteOfDay());

        idle(1000);
        // After one second of looper time, the clock has been brought back to the device's hour.
        assertEquals(new TimeWords().getHour(), activity.clock.getHour());

        controller.pause();
        assertFalse(dial.isRtm());
        // Pausing leaves real-time mode and zeroes the seconds, and the am/pm toggle then moves
        // the hour by 12.
        assertEquals(0, activity.clock.getSecond());
        activity.findViewById(R.id.toggle_am_pm).performClick();
        assertEquals((new TimeWords().getHour() + 12) % 24, activity.clock.getHour());
    }
}
