/*
 * Subclasses ViewFlipper with only the constructor that layout inflation calls, so the widget can
 * be declared in XML.
 */
package info.androidx.buylistf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * レイアウトXMLで使うViewFlipper（ページは2枚）
 */
public class ViewFlipperExt extends ViewFlipper {
	public ViewFlipperExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
