package ee.drarelio.tiksuja.util;

import static ee.drarelio.tiksuja.TestSupport.clockAt;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void containsClockMatchesTheMinuteOfDayOnly() {
        ArrayList<TimeWords> clocks = new ArrayList<>(Arrays.asList(clockAt(9, 15), clockAt(21, 40)));
        TimeWords sameMinuteLater = clockAt(21, 40);
        sameMinuteLater.setSeconds(30);
        assertTrue(AppUtils.containsClock(clocks, sameMinuteLater));
        assertFalse(AppUtils.containsClock(clocks, clockAt(9, 40)));
        assertFalse(AppUtils.containsClock(clocks, clockAt(21, 15)));
        assertFalse(AppUtils.containsClock(new ArrayList<>(), clockAt(9, 15)));
    }
}
