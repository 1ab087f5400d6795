/*
 * Decides whether a buy falls on a given day by comparing dates packed as year*10000 + month*100 +
 * day.
 */
package info.androidx.buylistf;

import info.androidx.buylistf.db.Buy;

import java.util.Calendar;

public class CalenUtil {

	private static Calendar mCalen; // 日付制御
	private static Calendar mTmpcal; // 日付制御
	private static Calendar mTmpcal2; // 日付制御

	static {
		mCalen = Calendar.getInstance();
		mTmpcal = Calendar.getInstance();
		mTmpcal2 = Calendar.getInstance();
	}

	//---------------------------------
	// 予定存在ＯＫか
	//---------------------------------
	public static boolean chkCalen(Buy seleCal, int nowy, int nowm, int nowd, int intweek, int intwhichweek, int intmax ) {
		boolean bolOk;
		bolOk = false;

		if (seleCal != null) {
			// Year 1, month 2 and day 3 give 10203, so two dates match only when all three parts
			// are equal.
			int nowday = nowy*10000 + nowm*100 + nowd;

			//日付が未入力or日付のエラーの場合は無効日付とする
			int fromy = 9999;
			int fromm = 99;
			int fromd = 99;
			try {
				if (! seleCal.getHiduke().equals("")) {
					fromy = seleCal.getFromy();
					fromm = seleCal.getFromm();
					fromd = seleCal.getFromd();
				}
				int fromday = fromy*10000 + fromm*100 + fromd;
				if (fromday == nowday) {
					bolOk = true;
				} else {
					bolOk = false;
				}

			} catch(Exception e) {}

		}
		// Any exception while reading the buy leaves bolOk false, and a null buy also returns
		// false.
		return bolOk;

	}


}
