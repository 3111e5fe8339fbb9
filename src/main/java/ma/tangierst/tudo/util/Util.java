/*
 * Wraps the app's default SharedPreferences with typed get and set helpers, and adds logging, a
 * connectivity check, a toast, a device report and a date string for per-day keys. Preference
 * helpers without a Context parameter go through the static con, which must be assigned before
 * they run. The Context overloads work without it. Every setter writes with commit(), which
 * finishes before returning.
 */
package ma.tangierst.tudo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.Style;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ma.tangierst.tudo.R;
import ma.tangierst.tudo.util.Constants.Config;

public class Util {
	/**
	 * Shared context for isOnline, showSuperToast and every preference helper that takes no
	 * Context argument. isOnline returns false while it is null.
	 */
	public static Context con = null;
	public static int MODE = 0;

	public static int getCustomFontSize(Context con) {
		
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		// Returns 26 when no size has been saved. It reads through the given context, while
		// setCustomFontSize writes through the static con.
		int dbv = sharedPref.getInt("custom_font_size",26);
		return dbv;
	}
	public static void setCustomFontSize(int size) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt("custom_font_size", size);
		edit.commit();
	}
	/**
	 * All output goes to verbose level under Config.TAG.
	 */
	public static void Log(String text) {
		Log.v(Config.TAG, text);
	}

	/**
	 * Appends the number after one space: text "count" with v 3 logs "count 3".
	 */
	public static void Log(String text, int v) {
		Log.v(Config.TAG, text + " " + Integer.toString(v));
	}

	public static boolean getBoolean(String key, boolean def) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		return sharedPref.getBoolean(key, def);
	}

	/**
	 * Builds newline-separated lines for the package name and version name, device maker and
	 * model, OS release and SDK, then the stored message and image version numbers.
	 */
	public static String GetDeviceInfo(Context con) {
		StringBuilder info = new StringBuilder();
		try {
			PackageInfo pInfo = con.getPackageManager().getPackageInfo(
					con.getPackageName(), 0);
			String version = pInfo.versionName;
			info.append("App: " + pInfo.packageName);
			info.append("\n");
			info.append("App Version: " + version);
			info.append("\n");
			info.append("Device: " + Build.MANUFACTURER + " " + Build.MODEL);
			info.append("\n");
			info.append("OS: " + Build.VERSION.RELEASE + " "
					+ Build.VERSION.SDK);
			info.append("\n");
			info.append("Play Ver: "+Integer.toString(6111000));
			// Each stored version falls back to the bundled R.integer value when its preference
			// has never been written.
			info.append("\n");			int dbv = getInt(con, "m_version",
					con.getResources().getInteger(R.integer.m_version));
			info.append("Msg Ver: "+Integer.toString(dbv));
			info.append("\n");
			dbv = getInt(con, "i_version",
					con.getResources().getInteger(R.integer.i_version));
			info.append("Img Ver: "+Integer.toString(dbv));
			info.append("\n");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return info.toString();

	}

	public static int getInt(String key, int def) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		int v = sharedPref.getInt(key, def);
		return v;
	}

	public static long getLong(String key, long def) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		long v = sharedPref.getLong(key, def);
		return v;
	}

	public static String getString(String key) {

		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		// Returns an empty string, not null, when the key is missing.
		String v = sharedPref.getString(key, "");
		return v;
	}

	public static String getString(String key, String def) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		String v = sharedPref.getString(key, def);
		return v;
	}

	public static void setBoolean(String key, boolean value) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public static void setInt(String key, int value) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public static void setLong(String key, long value) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putLong(key, value);
		edit.commit();
	}

	public static void setString(String key, String value) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * Counts whole days since last_update_time, using integer division that truncates. A gap of 36
	 * hours gives days 1, hhh 36 and mmm 2160, and the remaining-minutes log shows 1440 - 2160 =
	 * -720.
	 */
	public static long getLastUpdate(Context con) {
		Calendar cal = Calendar.getInstance();
		// With nothing stored, the fallback is one calendar day before now, so a first call
		// normally reports 1 day.
		cal.add(Calendar.DATE, -1);
		long last_update_time = Util.getLong("last_update_time",
				cal.getTimeInMillis());
		long current_time = Calendar.getInstance().getTimeInMillis();

		long diff = current_time - last_update_time;
		long days = diff / (24 * 60 * 60 * 1000);
		long hhh = diff / (60 * 60 * 1000);
		long mmm = (diff / 1000) / 60;
		Util.Log("Last update before: " + Long.toString(days));
		Util.Log("Last update before hh: " + Long.toString(hhh));
		Util.Log("Last update before mm: " + Long.toString(mmm));
		// Minutes left in a 24-hour window; this goes negative once more than a day has passed.
		Util.Log("Last update before mm remain: " + Long.toString(24 * 60 - mmm));
		return days;
	}

	/**
	 * Returns true only when an active network exists and reports both available and connected. A
	 * null con, no active network or any exception returns false.
	 */
	public static boolean isOnline() {
		try {
			if (con == null)
				return false;
			ConnectivityManager cm = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getActiveNetworkInfo() != null
					&& cm.getActiveNetworkInfo().isAvailable()
					&& cm.getActiveNetworkInfo().isConnected()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public static void showSuperToast(String text, int color) {
		// Shown for SuperToast.Duration.SHORT, using the static con.
		SuperToast st = SuperToast.create(con, text, SuperToast.Duration.SHORT,
				Style.getStyle(color, SuperToast.Animations.POPUP));
		st.show();
	}

	/**
	 * Same lookup as the static-con version, but through the supplied context, so it works before
	 * con is set.
	 */
	public static String getString(Context con, String key, String def) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		String v = sharedPref.getString(key, def);
		return v;
	}

	/**
	 * Formats today's local date as year, month and day joined by underscores. Locale.US keeps the
	 * text independent of the device language, so keys built from it match. The result changes at
	 * local midnight, which starts the per-day keys over.
	 */
	public static String getVecBatchDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.US);
		String currentDateandTime = sdf.format(new Date());
		return currentDateandTime;
	}

	/**
	 * Same as the static-con getBoolean, but through the supplied context.
	 */
	public static boolean getBoolean(Context con, String key, boolean def) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		return sharedPref.getBoolean(key, def);
	}

	public static void setLong(Context con, String key, long value) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putLong(key, value);
		edit.commit();
	}

	public static void setInt(Context con, String key, int value) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public static void setString(Context con, String key, String value) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * GetDeviceInfo uses this overload because it has only its parameter context, not con.
	 */
	public static int getInt(Context con, String key, int def) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		int v = sharedPref.getInt(key, def);
		return v;
	}

	public static void setBoolean(Context con, String key, boolean value) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public static String getString(Context con, String key) {

		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(con);
		// Like the static-con version, a missing key yields an empty string.
		String v = sharedPref.getString(key, "");
		return v;
	}
}
