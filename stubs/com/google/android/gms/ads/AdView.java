/*
 * Stand-in for Google Play services' AdView. Ads are not rebuilt: it shows nothing.
 */
package com.google.android.gms.ads;

public class AdView {
	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
