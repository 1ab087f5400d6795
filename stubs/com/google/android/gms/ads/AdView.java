// Stands in for the Google Mobile Ads (AdMob) SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** 広告枠を示すだけの表示。読み込みは通信せずに成功を通知する */
public class AdView extends TextView {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
		setText("Ad (AdMob stand-in)");
		setBackgroundColor(Color.LTGRAY);
		setGravity(Gravity.CENTER);
	}

	public void setAdUnitId(String adUnitId) {}

	public void setAdSize(AdSize adSize) {
		setMinHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// Always reports onAdLoaded, never onAdFailedToLoad, and makes no request.
		post(listener::onAdLoaded);
	}
}
