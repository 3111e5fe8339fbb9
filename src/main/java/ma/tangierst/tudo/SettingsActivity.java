package ma.tangierst.tudo;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import ma.tangierst.tudo.util.ThemeUtils;

/**
 * The settings the app reads; a theme change restarts the app in the new theme.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_general);
		findPreference("themes").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The list preference hands over its value as a string, so it is parsed to a theme
				// number; returning true lets the preference store it.
				ThemeUtils.changeToTheme(SettingsActivity.this, Integer.parseInt((String) newValue));
				return true;
			}
		});
	}
}
