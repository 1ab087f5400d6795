/*
 * Formats epoch milliseconds as a date with no time, using one shared static format. After
 * setFormat it follows the device's date setting, and every later call uses that format.
 */
package info.androidx.buylistf.util;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

/**
 * 端末の日付形式で日付のみを表示する
 */
public class RecodeDateTime {
	// setFormat前は既定ロケールの短い形式
	private static DateFormat mDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

	public static void setFormat(Context context) {
		mDateFormat = android.text.format.DateFormat.getDateFormat(context);
	}

	public static String toStaticStringNotime(long millis) {
		return mDateFormat.format(new Date(millis));
	}
}
