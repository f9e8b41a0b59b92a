/*
 * Plays rounds of the analog-to-digital matching game. The digital text shows secondClock, and the
 * user drags the dial bound to firstClock. A match turns the dial's container green and plays one
 * response clip, and after a pause a new round starts. The tests set both clocks directly and step
 * the main looper to reach each stage.
 */
package ee.drarelio.tiksuja;

import static ee.drarelio.tiksuja.TestSupport.drag;
import static ee.drarelio.tiksuja.TestSupport.idle;
import static ee.drarelio.tiksuja.TestSupport.recordClips;
import static ee.drarelio.tiksuja.TestSupport.responses;
import static ee.drarelio.tiksuja.TestSupport.setTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import ee.drarelio.tiksuja.util.TimeWords;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MatchAnalogToDigitalTest {

    /**
     * Each response clip is given a 1000 ms length.
     */
    private final List<DataSource> played = recordClips(1000);
    private final MatchAnalogToDigitalActivity activity = Robolectric.buildActivity(MatchAnalogToDigitalActivity.class).setup().get();

    private int background() {
        ColorDrawable background = (ColorDrawable) activity.findViewById(R.id.accv_container).getBackground();
        return background == null ? 0 : background.getColor();
    }

    /**
     * The first clock is set five minutes behind the second, so a single 33° drag closes the gap.
     * refreshViews makes the text and the dial show the new times.
     */
    private void setClocks(int firstHour, int secondHour) {
        setTime(activity.firstClock, firstHour, 40);
        setTime(activity.secondClock, secondHour, 45);
        activity.refreshViews();
    }

    @Test
    public void roundWonByDraggingStartsTheNextAfterTheResponse() throws Exception {
        setClocks(10, 10);
        assertEquals("10:45", activity.digitalClockText.getText().toString());
        drag(activity.analogClockView, 0, 33);
        idle(0);

        assertEquals(Color.parseColor("#4CAF50"), background());
        assertEquals(1, played.size());
        assertTrue(responses("en", 0).contains(played.get(0)));
        // While the success colour shows, the dial refuses touches.
        assertFalse(drag(activity.analogClockView, 0, 33));

        // By 950 ms the next round is set up: the background is black, both clocks are in the same
        // half of the day, and the text shows the new second clock.
        idle(950);
        assertEquals(Color.BLACK, background());
        assertEquals(activity.firstClock.isAm(), activity.secondClock.isAm());
        assertEquals(activity.secondClock.getTimeText(), activity.digitalClockText.getText().toString());
        assertTrue(drag(activity.analogClockView, 0, 33));
    }

    @Test
    public void matchCountsOnlyInTheSameHalfOfTheDayAndOnlyOncePerRound() {
        for (int i = 0; i < 50; i++) {
            activity.randomizeClocks();
            assertEquals(activity.firstClock.isAm(), activity.secondClock.isAm());
        }

        // Dragging 22:40 to 22:45 still leaves it half a day from 10:45, so there is no match;
        // flipping am/pm then makes it match.
        setClocks(22, 10);
        drag(activity.analogClockView, 0, 33);
        idle(0);
        assertNotEquals(Color.parseColor("#4CAF50"), background());

        activity.findViewById(R.id.toggle_am_pm).performClick();
        assertEquals(Color.parseColor("#4CAF50"), background());
        idle(500);
        // Toggling away and back within the same round must not count a second match. Only one
        // clip plays, and the firstClock object seen at 950 ms is still the same after a further
        // 2000 ms.
        activity.toggleAMPM(null);
        activity.toggleAMPM(null);
        idle(450);
        assertEquals(1, played.size());
        TimeWords nextRound = activity.firstClock;
        idle(2000);
        assertSame(nextRound, activity.firstClock);
    }
}
