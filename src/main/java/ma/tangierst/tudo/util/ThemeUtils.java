/*
 * Keeps the chosen day or night theme in the "themes" preference as a string and caches it in
 * cTheme. changeToTheme saves the choice and restarts the launch activity.
 * onActivityCreateSetTheme reloads the choice, and getTheme reads only the cache, which stays 0
 * (DAY) until one of the other two has run.
 */
package ma.tangierst.tudo.util;

import android.app.Activity;
import android.content.Intent;

import ma.tangierst.tudo.R;

public class ThemeUtils {

	private static int cTheme;

	public final static int DAY = 0;
	public final static int NIGHT = 1;

	public static void changeToTheme(Activity activity, int theme) {
		cTheme = theme;
		Util.setString("themes", Integer.toString(cTheme));
		Intent i = activity.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
	}

	/** Set the theme of the activity, according to the configuration. */
	public static void onActivityCreateSetTheme(Activity activity) {
		// The stored value must parse as a decimal integer; changeToTheme writes it with
		// Integer.toString.
		cTheme = Integer.parseInt(Util.getString("themes", "0"));

		switch (cTheme) {
		// default shares the DAY branch, so any value other than 1 gives Theme_Day.
		default:
		case DAY:
			activity.setTheme(R.style.Theme_Day);
			break;
		case NIGHT:
			activity.setTheme(R.style.Theme_Night);
			break;
		}
	}

	public static int getTheme() {
		int theme = 0;
		switch (cTheme) {
		default:
		case DAY:
			theme = R.style.Theme_Day;
			break;
		case NIGHT:
			theme = R.style.Theme_Night;
			break;
		}
		return theme;
	}
}
