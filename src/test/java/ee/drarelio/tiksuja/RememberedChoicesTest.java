/*
 * On first start, the app and audio languages are stored from the device locale, with English as
 * the fallback. LanguageSetup redoes that setup only when the stored audio language has no slash
 * part. A description dialog hidden with its checkbox stays hidden for that one screen.
 */
package ee.drarelio.tiksuja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ee.drarelio.tiksuja.util.AppUtils;
import ee.drarelio.tiksuja.util.LanguageSetup;

/** What the app remembers: the languages set up on first start, and hidden descriptions. */
@RunWith(RobolectricTestRunner.class)
public class RememberedChoicesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String firstStartOn(String deviceLanguage) {
        // Clearing every preference makes each call a first start.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        // The qualifier string sets the device language for the activity built next.
        RuntimeEnvironment.setQualifiers(deviceLanguage);
        MenuImageActivity menu = Robolectric.buildActivity(MenuImageActivity.class).setup().get();
        // Joins both stored languages and the clock button's label, so one string shows what was
        // saved and what the menu displays.
        return AppUtils.getStringPref(context, "lang_app", null) + " " + AppUtils.getStringPref(context, "lang_audio", null)
                + " " + ((Button) menu.findViewById(R.id.menu_analog_clock)).getText();
    }

    @Test
    public void firstStartSavesTheDeviceLanguageOrEnglish() {
        assertEquals("en en/0 Clock", firstStartOn("en"));
        assertEquals("et et/0 Kell", firstStartOn("et"));
        // A device language without its own strings, such as German, falls back to English.
        assertEquals("en en/0 Clock", firstStartOn("de"));
    }

    private void start(String langAudio) {
        AppUtils.putStringPref(context, "lang_app", "et");
        AppUtils.putStringPref(context, "lang_audio", langAudio);
        AppUtils.putBoolPref(context, "response_audio", false);
        // The SplashActivity is only built, not set up; LanguageSetup does its work in its
        // constructor.
        new LanguageSetup(Robolectric.buildActivity(SplashActivity.class).get());
    }

    @Test
    public void onlyAnOldFormatAudioLanguageMakesSetupRunAgain() {
        // A value with a slash keeps every stored choice, so response_audio stays false.
        start("et/0");
        assertEquals("et", AppUtils.getStringPref(context, "lang_app", null));
        assertFalse(AppUtils.getBoolPref(context, "response_audio", true));

        // A bare "et" makes setup run again, resetting both languages to English and turning
        // response audio back on.
        start("et");
        assertEquals("en", AppUtils.getStringPref(context, "lang_app", null));
        assertEquals("en/0", AppUtils.getStringPref(context, "lang_audio", null));
        assertTrue(AppUtils.getBoolPref(context, "response_audio", false));
    }

    @Test
    public void descriptionHiddenOnOneScreenStaysHiddenThereOnly() {
        Robolectric.buildActivity(PickAnalog.class).setup();
        MaterialDialog description = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.description_pick_analog), description.getContentView().getText().toString());
        // Ticking the prompt checkbox before pressing the positive button is what marks the
        // description as hidden.
        description.setPromptCheckBoxChecked(true);
        description.getActionButton(DialogAction.POSITIVE).performClick();

        Robolectric.buildActivity(PickAnalog.class).setup();
        // No new dialog appears for PickAnalog, so the latest dialog is still the old object.
        assertSame(description, ShadowDialog.getLatestDialog());
        Robolectric.buildActivity(PickDigital.class).setup();
        Dialog other = ShadowDialog.getLatestDialog();
        // PickDigital keeps its own flag, so its description still appears.
        assertNotSame(description, other);
        assertTrue(other.isShowing());
    }
}
