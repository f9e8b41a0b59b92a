/*
 * Builds its whole screen by inflating R.xml.preferences after the superclass onCreate, so every
 * entry and key comes from that resource.
 */
package ee.drarelio.tiksuja;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen over the default SharedPreferences.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
