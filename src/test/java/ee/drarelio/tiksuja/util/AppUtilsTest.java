/*
 * Tests AppUtils helpers under Robolectric: matching clocks by hour and minute, choosing the app
 * language, applying a locale code, and looking up strings by resource name. The language tests
 * set the device qualifiers before building a SplashActivity, so the activity sees that language.
 * The saved language preference is written only after the device-only checks have run.
 */
package ee.drarelio.tiksuja.util;

import static ee.drarelio.tiksuja.TestSupport.clockAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ee.drarelio.tiksuja.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void containsClockMatchesTheMinuteOfDayOnly() {
        // The two clocks differ in both hour and minute, so each failing case below changes only
        // one of them.
        ArrayList<TimeWords> clocks = new ArrayList<>(Arrays.asList(clockAt(9, 15), clockAt(21, 40)));
        TimeWords sameMinuteLater = clockAt(21, 40);
        // The seconds differ, yet the assertion below expects a match, so seconds take no part in
        // the comparison.
        sameMinuteLater.setSeconds(30);
        assertTrue(AppUtils.containsClock(clocks, sameMinuteLater));
        assertFalse(AppUtils.containsClock(clocks, clockAt(9, 40)));
        assertFalse(AppUtils.containsClock(clocks, clockAt(21, 15)));
        assertFalse(AppUtils.containsClock(new ArrayList<>(), clockAt(9, 15)));
    }

    /**
     * The qualifiers must be set before the build for the activity to report that device language;
     * the controller is never asked to create the activity.
     */
    private static Activity activityOn(String deviceLanguage) {
        RuntimeEnvironment.setQualifiers(deviceLanguage);
        return Robolectric.buildActivity(SplashActivity.class).get();
    }

    @Test
    public void appLanguageIsTheSavedOneElseAListedDeviceLanguageElseEnglish() {
        assertEquals("et", AppUtils.getAppLanguage(activityOn("et")));
        // A German device gives "en", so German is not among the languages the app picks from the
        // device.
        assertEquals("en", AppUtils.getAppLanguage(activityOn("de")));
        // A saved "lang_app" value wins over the device language "en", so this must come after the
        // checks that expect no saved value.
        AppUtils.putStringPref(RuntimeEnvironment.getApplication(), "lang_app", "et");
        assertEquals("et", AppUtils.getAppLanguage(activityOn("en")));
    }

    @Test
    public void setLocaleReadsLanguageAndRegion() {
        Activity activity = activityOn("en");
        AppUtils.setLocale(activity, "et");
        assertEquals(new Locale("et"), activity.getResources().getConfiguration().locale);
        // "pt-rBR" is the Android resource-qualifier form, and the assertion shows it is split
        // into language "pt" and region "BR".
        AppUtils.setLocale(activity, "pt-rBR");
        assertEquals(new Locale("pt", "BR"), activity.getResources().getConfiguration().locale);
    }

    @Test
    public void stringByNameFallsBackForAnUnknownName() {
        assertEquals("OK", AppUtils.getStringByName(RuntimeEnvironment.getApplication(), "ok"));
        // An unknown name gives the fixed text "erm?" rather than an error.
        assertEquals("erm?", AppUtils.getStringByName(RuntimeEnvironment.getApplication(), "no_such_string"));
    }
}
