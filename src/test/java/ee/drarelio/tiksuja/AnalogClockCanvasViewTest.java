/*
 * Drives AnalogClockCanvasView with synthetic drags around a shared 10:30 clock. It checks how
 * angles become minutes, when large jumps are dropped, and when touches are refused.
 */
package ee.drarelio.tiksuja;

import static ee.drarelio.tiksuja.TestSupport.clockAt;
import static ee.drarelio.tiksuja.TestSupport.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ee.drarelio.tiksuja.util.TimeWords;

@RunWith(RobolectricTestRunner.class)
public class AnalogClockCanvasViewTest {

    private final AnalogClockCanvasView dial = new AnalogClockCanvasView(RuntimeEnvironment.getApplication(), null);
    private final TimeWords clock = clockAt(10, 30);

    {
        // JUnit builds a fresh instance for each test, so every test starts with its own dial
        // bound to its own 10:30 clock.
        dial.setClock(clock);
    }

    @Test
    public void dragTurnsTheMinuteHandByItsDirection() {
        // A 33° step then a 36° step add 5 and 6 minutes; the expected values match each step's
        // angle at 6° per minute, rounded toward zero.
        drag(dial, 0, 33, 69);
        assertEquals(10 * 60 + 41, clock.getMinuteOfDay());
        // Dragging back 33° takes the same 5 minutes off.
        drag(dial, 0, -33);
        assertEquals(10 * 60 + 36, clock.getMinuteOfDay());
    }

    @Test
    public void jumpOfOverTenMinutesIsDroppedButMovesTheReference() {
        // The first step of 70° is worth about 11.7 minutes, over ten, so it adds nothing. The
        // next 33° still adds 5, which shows the reference angle moved to 70°.
        drag(dial, 0, 70, 103);
        assertEquals(10 * 60 + 35, clock.getMinuteOfDay());
        // Past 9 o'clock the angle wraps, and that step counts as a jump.
        drag(dial, 249, 285, 318);
        assertEquals(10 * 60 + 40, clock.getMinuteOfDay());
    }

    @Test
    public void blockedAndRealTimeDialsRefuseTouches() {
        // While blocked, the dial refuses the first touch and the time stays at 10:30.
        dial.blockTouch();
        assertFalse(drag(dial, 0, 33));
        assertEquals(10 * 60 + 30, clock.getMinuteOfDay());

        dial.unblockTouch();
        // Real-time mode also refuses touches, and turning it off again lets them through.
        dial.toggleRTM();
        assertFalse(drag(dial, 0, 33));
        dial.toggleRTM();
        assertTrue(drag(dial, 0, 33));
    }
}
