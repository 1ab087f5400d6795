// Stands in for the Google Mobile Ads (AdMob) SDK.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Only a height; the SDK's BANNER is 320x50 dp.
	 */
	public static final AdSize BANNER = new AdSize(50);

	/** 高さ(dp) */
	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
