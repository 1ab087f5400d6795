// Stands in for the Google Mobile Ads (AdMob) SDK.
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";
	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		// テスト端末の指定は配信を行わないため不要
		public Builder addTestDevice(String deviceId) {
			// Ignored; AdMob marks requests from listed devices as test ads.
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
