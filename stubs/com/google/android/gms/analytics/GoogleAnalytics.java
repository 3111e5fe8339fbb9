/*
 * Stand-in for Google Play services' GoogleAnalytics (no registry serves it): hands out Trackers
 * that only log their hits. Analytics is not rebuilt.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics(context);
	}

	public Tracker newTracker(int configResId) {
		return new Tracker(context.getString(configResId));
	}
}
