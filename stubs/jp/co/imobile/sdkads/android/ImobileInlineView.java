// Stands in for the i-mobile ad SDK.
package jp.co.imobile.sdkads.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** 広告枠を示すだけの表示 */
public class ImobileInlineView extends TextView {
	public ImobileInlineView(Context context) {
		super(context);
		setText("Ad (i-mobile stand-in)");
		setBackgroundColor(Color.LTGRAY);
		setGravity(Gravity.CENTER);
	}
}
