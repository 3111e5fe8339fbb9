/*
 * Runs once when the process starts: it hands the application context to Util, initialises the
 * shared image loader with default settings, and builds analytics trackers on demand, caching one
 * per TrackerName.
 */
package ma.tangierst.tudo;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

import ma.tangierst.tudo.util.Util;

/**
 * Sets the shared context for Util, starts the image loader and keeps one analytics tracker per
 * name.
 */
public class UILApplication extends Application {

	public enum TrackerName {
		APP_TRACKER, GLOBAL_TRACKER
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, so Util's static context is set before
		// screens such as TipsActivity call Util.
		Util.con = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
	}

	/**
	 * Synchronized so two threads asking for the same name cannot both create a tracker; every
	 * name gets a tracker built from the same google_analytics_id.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(getString(R.string.google_analytics_id)));
		}
		return mTrackers.get(trackerId);
	}
}
