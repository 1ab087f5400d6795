// Stands in for the Google Mobile Ads (AdMob) SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	// 本物と同じく読み込み完了は後から通知する
	public void loadAd(AdRequest request) {
		handler.post(() -> {
			// Loading always succeeds here; AdMob may report onAdFailedToLoad instead.
			loaded = true;
			listener.onAdLoaded();
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	// 何も描かず、読み込み済みの広告を開いて閉じたことだけ通知する
	public void show() {
		if (loaded) {
			loaded = false;
			listener.onAdOpened();
			listener.onAdClosed();
		}
	}
}
