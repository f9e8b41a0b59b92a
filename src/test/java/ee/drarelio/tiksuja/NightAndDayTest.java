/*
 * Checks the day wheel against the clock. The wheel's rotation is the minute of the day divided by
 * 4, so a full day is 360°, and holding either half of the wheel steps the time. The last test
 * renders the wheel natively and reads the corner pixel to check the background colour at chosen
 * hours.
 */
package ee.drarelio.tiksuja;

import static ee.drarelio.tiksuja.TestSupport.clockAt;
import static ee.drarelio.tiksuja.TestSupport.drag;
import static ee.drarelio.tiksuja.TestSupport.idle;
import static ee.drarelio.tiksuja.TestSupport.setTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ee.drarelio.tiksuja.util.TimeWords;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NightAndDayTest {

    /**
     * Presses at (x, 10), waits the given time, releases, and then runs another 500 ms so that
     * work scheduled around the release has run.
     */
    private static void hold(View wheel, float x, int millis) {
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        idle(millis);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        idle(500);
    }

    @Test
    public void dialAndWheelFollowEachOther() {
        NightAndDay activity = Robolectric.buildActivity(NightAndDay.class).setup().get();
        NightAndDayCanvasView wheel = activity.findViewById(R.id.nadcv);
        AnalogClockCanvasView dial = activity.findViewById(R.id.accv);
        assertEquals(0, activity.clock.getSecond());
        // The activity starts at the current time; the 0.5° tolerance covers two minutes passing
        // while the test runs.
        assertEquals(new TimeWords().getMinuteOfDay() / 4f, wheel.rotation, 0.5f);

        setTime(activity.clock, 6, 0);
        // A 33° drag takes 6:00 to 6:05, and the wheel turns to 365 / 4 = 91.25°.
        drag(dial, 0, 33);
        idle(0);
        assertEquals((6 * 60 + 5) / 4f, wheel.rotation, 0.001f);

        shadowOf(dial).clearWasInvalidated();
        // Holding the right half for 120 ms adds 15 minutes, and the dial is redrawn to match.
        hold(wheel, wheel.viewWidth * 3 / 4, 120);
        assertEquals(6 * 60 + 20, activity.clock.getMinuteOfDay());
        assertEquals((6 * 60 + 20) / 4f, wheel.rotation, 0.001f);
        assertTrue(shadowOf(dial).wasInvalidated());
    }

    @Test
    public void leftHalfStepsBackUntilReleaseOrCancel() {
        NightAndDayCanvasView wheel = new NightAndDayCanvasView(RuntimeEnvironment.getApplication(), null);
        TimeWords clock = clockAt(18, 0);
        wheel.setClock(clock);
        wheel.resetRotation();
        // 18:00 is 1080 minutes, and 1080 / 4 = 270°.
        assertEquals(270f, wheel.rotation, 0.001f);

        // Holding the left half for 60 ms takes 10 minutes off.
        hold(wheel, wheel.viewWidth / 4, 60);
        assertEquals(17 * 60 + 50, clock.getMinuteOfDay());
        assertEquals((17 * 60 + 50) / 4f, wheel.rotation, 0.001f);

        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A press that is cancelled at once leaves the time at 17:50.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        idle(500);
        assertEquals(17 * 60 + 50, clock.getMinuteOfDay());
    }

    @Test
    public void backgroundBlendsWithinEachQuarterOfTheDay() {
        // Each quarter of the day blends between two colours. At 3:00, black and 0xffa500 mix half
        // and half to 0x7f5200. At 9:00, 0xffa500 and 0xffffb3 give green (0xa5 + 0xff) / 2 = 0xd2
        // and blue 0xb3 / 2 = 0x59. At 21:00, blue is halved to 0x7f.
        int[][] expected = {{0, 0xff000000}, {3, 0xff7f5200}, {6, 0xffffa500}, {9, 0xffffd259},
                {12, 0xffffffb3}, {18, 0xff0000ff}, {21, 0xff00007f}};
        NightAndDayCanvasView wheel = new NightAndDayCanvasView(RuntimeEnvironment.getApplication(), null);
        // One bitmap the size of the view is reused for every hour checked.
        Bitmap bitmap = Bitmap.createBitmap((int) wheel.viewWidth, (int) wheel.viewHeight, Bitmap.Config.ARGB_8888);
        for (int[] hourAndColour : expected) {
            wheel.setClock(clockAt(hourAndColour[0], 0));
            wheel.resetRotation();
            wheel.draw(new Canvas(bitmap));
            // Colours are compared as hex strings so that a failure prints readable values, and
            // the message names the hour.
            assertEquals("at " + hourAndColour[0], Integer.toHexString(hourAndColour[1]), Integer.toHexString(bitmap.getPixel(0, 0)));
        }
    }
}
