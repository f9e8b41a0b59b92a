/*
 * Checks that the settings screen and the preference flags change behaviour. The app language
 * relabels the menu, the audio language picks the response clips, and response_audio silences
 * them. color_pointers colours the hands, and clock_numbers_am_and_pm shows 13 to 24 on the dial
 * in the afternoon. Preferences are set through the screen's Preference objects or directly with
 * AppUtils.
 */
package ee.drarelio.tiksuja;

import static ee.drarelio.tiksuja.TestSupport.clockAt;
import static ee.drarelio.tiksuja.TestSupport.recordClips;
import static ee.drarelio.tiksuja.TestSupport.responses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.util.DataSource;

import ee.drarelio.tiksuja.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clicks the label after the target; with six labels, that is always a wrong pick.
     */
    private static void wrongTap(PickDigital game) {
        game.getDigitView((game.targetIndex + 1) % 6).performClick();
    }

    @Test
    public void settingsScreenChangesTakeEffect() throws Exception {
        List<DataSource> played = recordClips(500);
        ActivityController<MenuImageActivity> menu = Robolectric.buildActivity(MenuImageActivity.class).setup();
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        assertEquals(5, settings.getPreferenceScreen().getPreferenceCount());

        ((ListPreference) settings.findPreference("lang_app")).setValue("et");
        // Pausing and resuming the menu is enough for it to relabel itself in Estonian.
        menu.pause().resume();
        assertEquals("Kell", ((Button) menu.get().findViewById(R.id.menu_analog_clock)).getText().toString());

        ((ListPreference) settings.findPreference("lang_audio")).setValue("et/0");
        // A fresh game is built after the change, and its single wrong pick must play one clip
        // from Estonian group 1.
        wrongTap(Robolectric.buildActivity(PickDigital.class).setup().get());
        assertEquals(1, played.size());
        assertTrue(responses("et", 1).contains(played.get(0)));

        ((CheckBoxPreference) settings.findPreference("response_audio")).setChecked(false);
        // With response audio off, the wrong pick in another new game plays nothing, so the count
        // stays at 1.
        wrongTap(Robolectric.buildActivity(PickDigital.class).setup().get());
        assertEquals(1, played.size());
    }

    /** Draws a dial at the hour onto the bitmap. */
    private Canvas drawDial(int hour, Bitmap bitmap) {
        // A new dial is made on each call, after any preference change made before it.
        AnalogClockCanvasView dial = new AnalogClockCanvasView(context, null);
        dial.setClock(clockAt(hour, 0));
        Canvas canvas = new Canvas(bitmap);
        dial.draw(canvas);
        return canvas;
    }

    /** As wide as the default screen, which the dial fills. */
    private static Bitmap square() {
        return Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colouredHands() {
        Bitmap black = square();
        drawDial(3, black);
        AppUtils.putBoolPref(context, "color_pointers", true);
        Bitmap coloured = square();
        drawDial(3, coloured);
        // centre is 160 on the 320 px square. The probes sit at (160, 88), 72 px above the centre
        // on the minute hand, and at (208, 160), 48 px to the right on the hour hand.
        int centre = black.getWidth() / 2;
        // At 3:00 the minute hand points up and the hour hand right.
        assertEquals(0xff000000, black.getPixel(centre, centre * 55 / 100));
        assertEquals(0xff000000, black.getPixel(centre * 130 / 100, centre));
        // With color_pointers on, the minute hand is pure green and the hour hand pure red.
        assertEquals(0xff00ff00, coloured.getPixel(centre, centre * 55 / 100));
        assertEquals(0xffff0000, coloured.getPixel(centre * 130 / 100, centre));
    }

    private List<String> dialNumbers(int hour) {
        // The first 12 text draws are taken as the dial numbers, and anything drawn later is
        // dropped.
        ShadowCanvas drawn = shadowOf(drawDial(hour, square()));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        return texts.subList(0, 12);
    }

    @Test
    public void afternoonNumbersWhenSet() {
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12]", dialNumbers(15).toString());
        AppUtils.putBoolPref(context, "clock_numbers_am_and_pm", true);
        // At 15:00 with the flag on, the numbers run from 13 to 24; at 9:00 they stay 1 to 12.
        assertEquals("[13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24]", dialNumbers(15).toString());
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12]", dialNumbers(9).toString());
    }
}
