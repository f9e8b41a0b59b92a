/*
 * Plays rounds of the pick-the-digital-time game: one analog dial shows the target clock, and six
 * labels offer times, one of them right. The test checks label colours after wrong, right and
 * ignored clicks. It also checks that the next round brings new, distinct labels with a matching
 * dial, and which response group each clip came from.
 */
package ee.drarelio.tiksuja;

import static ee.drarelio.tiksuja.TestSupport.drag;
import static ee.drarelio.tiksuja.TestSupport.idle;
import static ee.drarelio.tiksuja.TestSupport.recordClips;
import static ee.drarelio.tiksuja.TestSupport.responses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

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
public class PickDigitalTest {

    private final List<DataSource> played = recordClips(500);
    private final PickDigital activity = Robolectric.buildActivity(PickDigital.class).setup().get();

    /**
     * Checks both a label's background colour and its text colour.
     */
    private void assertColours(int index, String background, int text) {
        TextView label = activity.getDigitView(index);
        assertEquals(Color.parseColor(background), ((ColorDrawable) label.getBackground()).getColor());
        assertEquals(text, label.getCurrentTextColor());
    }

    private Set<String> labels() {
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            texts.add(activity.getDigitView(i).getText().toString());
        }
        return texts;
    }

    @Test
    public void roundsWithRightAndWrongTaps() throws Exception {
        assertEquals(6, labels().size());
        int target = activity.targetIndex;
        assertSame(activity.clocks.get(target), activity.clockView.clock);
        // Here the dial only displays the time and refuses drags.
        assertFalse(drag(activity.clockView, 0, 33));

        activity.getDigitView((target + 1) % 6).performClick();
        // A wrong pick turns red with white text.
        assertColours((target + 1) % 6, "#F44336", Color.WHITE);
        idle(500);
        activity.getDigitView((target + 2) % 6).performClick();
        idle(500);

        Set<String> before = labels();
        activity.getDigitView(target).performClick();
        // The right pick turns green with black text. A click after it keeps the default dark grey
        // with #abcdef text and plays nothing.
        assertColours(target, "#4CAF50", Color.BLACK);
        activity.getDigitView((target + 3) % 6).performClick();
        assertColours((target + 3) % 6, "#333333", Color.parseColor("#abcdef"));
        assertEquals(3, played.size());

        idle(500);
        // The target label now shows a time that none of the six showed before.
        assertFalse(before.contains(activity.getDigitView(target).getText().toString()));
        assertEquals(6, labels().size());
        TimeWords shown = activity.clockView.clock;
        // The dial is rebound to the new target's clock object itself.
        assertSame(activity.clocks.get(activity.targetIndex), shown);
        for (int i = 0; i < 6; i++) {
            assertColours(i, "#333333", Color.parseColor("#abcdef"));
        }

        // The groups follow the same pattern as the analog game: 1, then 2 for a second wrong
        // pick, 0 for the right one, and 1 again for the first wrong pick of the next round.
        activity.getDigitView((activity.targetIndex + 1) % 6).performClick();
        assertTrue(responses("en", 1).contains(played.get(0)));
        assertTrue(responses("en", 2).contains(played.get(1)));
        assertTrue(responses("en", 0).contains(played.get(2)));
        assertTrue(responses("en", 1).contains(played.get(3)));
    }
}
