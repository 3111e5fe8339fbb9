/*
 * Stand-in for Google Play services' analytics Tracker: send() logs the hit instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> params = new HashMap<String, String>(hit);
		params.put("tracker", trackingId);
		if (screenName != null) {
			params.put("screen", screenName);
		}
		Log.i("Tracker", params.toString());
	}
}
