/*
 * Stand-in for Google Play services' AdRequest. Ads are not rebuilt: a request is built and never
 * sent.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	private AdRequest() {
	}

	public static class Builder {
		/**
		 * The device id is ignored; Google's builder registers it as a test device.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
