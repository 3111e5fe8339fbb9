/*
 * Stand-in for Google Play services' GoogleAnalytics (no registry serves it): hands out Trackers
 * that only log their hits. Analytics is not rebuilt.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private GoogleAnalytics() {
	}

	/**
	 * Returns a new instance on every call, unlike Google's, which returns one shared instance.
	 */
	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
