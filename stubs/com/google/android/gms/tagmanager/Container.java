/*
 * Stand-in for Google Tag Manager's Container: the string values of a loaded container.
 */
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

public class Container {
	private final JSONObject values;

	Container(JSONObject values) {
		this.values = values;
	}

	/** The value under key, or "" for a key the container lacks. */
	public String getString(String key) {
		return values.optString(key, "");
	}
}
