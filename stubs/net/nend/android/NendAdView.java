// Stands in for the nend ad SDK.
package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 広告枠を示すだけの表示。読み込みは通信せずに成功を通知する */
public class NendAdView extends LinearLayout {
	private NendAdListener listener;

	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
		TextView label = new TextView(context);
		label.setText("Ad (nend stand-in)");
		setBackgroundColor(Color.LTGRAY);
		addView(label);
	}

	public void setListener(NendAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		// Always reports onReceiveAd; onFailedToReceiveAd is never called here.
		post(() -> listener.onReceiveAd(this));
	}
}
