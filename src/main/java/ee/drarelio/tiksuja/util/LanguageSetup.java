package ee.drarelio.tiksuja.util;

import android.app.Activity;
import android.util.Log;

import ee.drarelio.tiksuja.R;

import java.util.Arrays;

/**
 * If there are preference settings we will use them and nothing will happen here.
 * However if there is no language set as preference, then try to get from default Locale,
 * if it is <b>NOT</b> supported, default English will be used.
 */
public class LanguageSetup {

    // --- Const ---
    private static final String TAG = LanguageSetup.class.getSimpleName();

    // --- Constructors ---
    /**
     * Sets the app and audio language from the device locale when they are not set yet.
     * </br>
     * Note. If both languages are already set then all is done!
     * A language missing from the app or audio language list defaults to English.
     * @param context - activity
     */
    public LanguageSetup(Activity context) {

        Log.v(TAG, "DefaultInit");

        // Old style audio language preference forces a new setup
        if(AppUtils.hasPref(context, "lang_audio")){
            // An audio value shorter than three characters, such as "en" without a variant, counts
            // as the old format. Removing lang_app makes the check below fail, so both preferences
            // are rewritten.
            if(AppUtils.getStringPref(context, "lang_audio", "").length() < 3){

                Log.v(TAG, "App lang audio old format... Delete prefs and setup!");
                AppUtils.removePref(context, "lang_app");
            }
        }
        // if no pref for user, then add best match for android setup as default setting
        if(AppUtils.hasPref(context, "lang_app") && AppUtils.hasPref(context, "lang_audio")) {
            Log.v(TAG, "Languages are all set up, no changes needed!");
            return;
        } else {
            Log.v(TAG, "Languages need to be setup!");
        }
        final String[] langAppCodes = context.getResources().getStringArray(R.array.lang_app_values);
        final String[] langAudioCodes = context.getResources().getStringArray(R.array.lang_audio_values);
        int langAppIndex;
        int langAudioIndex;
        String language;

        try {
            // A locale string such as "et_EE" gives "et". If reading the locale fails, the code
            // falls back to "en".
            language = context.getResources().getConfiguration().locale.toString().split("_")[0];
            Log.v(TAG, "Default locale from device: " + language);
        } catch (Exception e){
            Log.e(TAG, "Default locale error: " + e.getMessage());
            language = "en";
        }

        // Save the language/audio key preference used
        String preferenceKey = language+"/0";

        // App language entries are plain codes and audio entries use the "lang/0" form. A device
        // language missing from a list gives -1, which is stored as English.
        langAppIndex = Arrays.asList(langAppCodes).indexOf(language);
        langAudioIndex = Arrays.asList(langAudioCodes).indexOf(preferenceKey);

        AppUtils.putStringPref(context, "lang_app", langAppIndex < 0 ? "en" : language);

        AppUtils.putStringPref(context, "lang_audio", langAudioIndex < 0 ? "en/0" : preferenceKey);

        // Response audio is switched on every time setup runs, including a rerun caused by the old
        // audio format.
        AppUtils.putBoolPref(context, "response_audio", true);
    }
}
