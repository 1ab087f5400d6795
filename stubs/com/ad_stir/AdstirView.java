// Stands in for the AdStir ad SDK.
package com.ad_stir;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** 広告枠を示すだけの表示 */
public class AdstirView extends TextView {
	/**
	 * Ignores mediaId and spotNo.
	 */
	public AdstirView(Activity activity, String mediaId, int spotNo) {
		super(activity);
		setText("Ad (AdStir stand-in)");
		setBackgroundColor(Color.LTGRAY);
		setGravity(Gravity.CENTER);
	}
}
