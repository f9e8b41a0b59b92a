/*
 * Plays rounds of the pick-the-analog-clock game: nine clock images with distinct times, one of
 * them the answer whose time is shown as digital text. A tap is a single ACTION_DOWN on an image.
 * The test follows wrong taps, the right tap, a tap after success and the next round, then checks
 * which response group each clip came from.
 */
package ee.drarelio.tiksuja;

import static ee.drarelio.tiksuja.TestSupport.idle;
import static ee.drarelio.tiksuja.TestSupport.recordClips;
import static ee.drarelio.tiksuja.TestSupport.responses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import ee.drarelio.tiksuja.util.TimeWords;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PickAnalogTest {

    private static final int SUCCESS = Color.parseColor("#4CAF50");
    private static final int FAILURE = Color.parseColor("#F44336");

    /**
     * Each clip is given 500 ms, the same length as the idles between taps.
     */
    private final List<DataSource> played = recordClips(500);
    private final PickAnalog activity = Robolectric.buildActivity(PickAnalog.class).setup().get();

    private void tap(int index) {
        // A single down event at the image's corner makes up the whole tap.
        activity.findClockView(index).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private int background(int index) {
        ColorDrawable background = (ColorDrawable) activity.findClockView(index).getBackground();
        return background == null ? 0 : background.getColor();
    }

    private Set<Integer> minutesOfDay() {
        Set<Integer> minutes = new HashSet<>();
        for (TimeWords clock : activity.clocks) {
            minutes.add(clock.getMinuteOfDay());
        }
        return minutes;
    }

    @Test
    public void roundsWithRightAndWrongTaps() throws Exception {
        // A set size of nine proves that the nine times are all different.
        assertEquals(9, minutesOfDay().size());
        for (int i = 0; i < 9; i++) {
            assertNotNull(activity.findClockView(i).getDrawable());
        }
        int answer = activity.answerIndex;
        assertEquals(activity.clocks.get(answer).getTimeText(), activity.digitalText.getText().toString());

        int wrong = (answer + 1) % 9;
        tap(wrong);
        assertEquals(FAILURE, background(wrong));
        idle(500);
        // This is a second wrong tap in the same round.
        tap((answer + 2) % 9);
        idle(500);

        Set<Integer> before = minutesOfDay();
        tap(answer);
        assertEquals(SUCCESS, background(answer));
        // Once solved, the round ignores further taps, giving no colour and no clip, so three
        // clips play in all.
        tap((answer + 3) % 9);
        assertEquals(0, background((answer + 3) % 9));
        assertEquals(3, played.size());

        idle(500);
        // The answer slot gets a time that none of the nine had, the times stay distinct, and the
        // text follows the new answer.
        assertTrue(!before.contains(activity.clocks.get(answer).getMinuteOfDay()));
        assertEquals(9, minutesOfDay().size());
        assertEquals(activity.clocks.get(activity.answerIndex).getTimeText(), activity.digitalText.getText().toString());
        for (int i = 0; i < 9; i++) {
            assertEquals(0, background(i));
        }

        // The expected groups are 1 for the first wrong tap, 2 for a second wrong tap in a row, 0
        // for the right tap, and 1 again for the first wrong tap of the next round.
        tap((activity.answerIndex + 1) % 9);
        assertTrue(responses("en", 1).contains(played.get(0)));
        assertTrue(responses("en", 2).contains(played.get(1)));
        assertTrue(responses("en", 0).contains(played.get(2)));
        assertTrue(responses("en", 1).contains(played.get(3)));
    }
}
