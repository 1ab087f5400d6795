/*
 * Static helpers that turn strings, numbers and calendar values into one another for an Android
 * app. Date text in several shapes is normalized by dateformat(String) to "yyyy-MM-dd[
 * HH:mm[:ss[.SSS]]]", then parsed by toCalendar, and the elapsed-time helpers (getKeika,
 * getKeikaNen and its parts) build on that parse. Three pieces of static state are shared across
 * calls: df, whose fraction-digit settings are rewritten by each decimalPoint call; the cached
 * currency symbol CurrencyLocal; and the public "yyyy/MM/dd" parser used by toDate. The other
 * methods handle CSV placeholder escaping, HTML escaping, padding and day or month differences.
 */
package info.androidx.library.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ParseException;
import android.util.Log;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class UtilStringCmn {
	/**
	 * Thousands are grouped with commas; decimalPoint overwrites the fraction-digit limits on this
	 * shared instance before each format.
	 */
	private static DecimalFormat df = new DecimalFormat("#,###.####################");
	/**
	 * Holds the symbol once a supported country is seen; while it stays empty, localCurrency looks
	 * up the locale again on every call.
	 */
	private static String CurrencyLocal = "";

	public static boolean checkNum(String strString) {
		// Accepts any text Double.parseDouble accepts. A null argument throws
		// NullPointerException, because only NumberFormatException is caught.
		boolean boolChk = false;
		try {
			Double.parseDouble(strString);
			boolChk = true;
		} catch (NumberFormatException e) {
		}
		return boolChk;
	}

	// 改行・引用符・カンマ・タブをCSV用のプレースホルダーに置き換える
	public static String replaceDbtoCsv(String Val) {
		return Val.replaceAll("\n", "@r@").replaceAll("\'", "@s@").replaceAll("\"", "@d@").replaceAll(",", "@k@").replaceAll("\t", "@t@");
	}

	/**
	 * Reverses replaceDbtoCsv by turning each placeholder back into its character. Null comes back
	 * as an empty string.
	 */
	public static String replaceCsvtoDb(String Val) {
		if (Val == null) {
			Val = "";
		}

		if (!Val.equals("")) {
			Val = Val.replaceAll("@r@", "\n");
			Val = Val.replaceAll("@s@", "\'");
			Val = Val.replaceAll("@d@", "\"");
			Val = Val.replaceAll("@k@", ",");
			Val = Val.replaceAll("@t@", "\t");

		}
		return Val;
	}

	public static String localCurrency(String Val, Context context) {
		// Only Japan and the US set a symbol, as full-width ￥ and ＄. For other countries the value
		// is returned with nothing in front.
		if (CurrencyLocal.equals("")) {
			String strCountry;
			Configuration configuration = context.getResources().getConfiguration();
			strCountry = configuration.locale.getCountry();
			if (strCountry.equals("JP")) {
				CurrencyLocal = "￥";
			} else if (strCountry.equals("US")) {
				CurrencyLocal = "＄";
			} else if (strCountry.equals("aaa")) {

			} else if (strCountry.equals("aaaa")) {

			}
		}
		return CurrencyLocal + Val;
	}

	public static String removeLocalCurrency(String Val, Context context) {
		// Strips the symbol only once localCurrency has cached one; before that the text is
		// returned unchanged.
		if (!CurrencyLocal.equals("")) {
			Val = Val.replace(CurrencyLocal, "");
		}
		return Val;
	}

	public static String decimalPoint(double Val, int intpoint) {

		// Setting the minimum and maximum to the same count gives a fixed number of decimals, so
		// decimalPoint(1234.5, 2) gives "1,234.50".
		df.setMaximumFractionDigits(intpoint);
		df.setMinimumFractionDigits(intpoint);

		return df.format(Val);
	}

	public static String decimalPoint(String Val, int intpoint) {

		df.setMaximumFractionDigits(intpoint);
		df.setMinimumFractionDigits(intpoint);

		// Text that Double.valueOf cannot read throws NumberFormatException.
		return df.format(Double.valueOf(Val));
	}

	public static String decimalPoint(float Val, int intpoint) {

		df.setMaximumFractionDigits(intpoint);
		df.setMinimumFractionDigits(intpoint);

		return df.format(Val);
	}

	public static String pad(int c) {
		// Adds one leading zero below ten, so 5 becomes "05" and 12 stays "12".
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	public static String getHour12(String jikoku, boolean is24Hours) {
		String retString = jikoku;
		int jikan24 = 0;

		if (!is24Hours) {
			// With is24Hours true, or with input of two characters or fewer, the input is returned
			// unchanged.
			if (jikoku.length() > 2) {
				// Only the first two characters are read as the hour. Noon is "12:30 PM", the
				// midnight hour "12:15 AM", and other morning hours are kept as they are.
				if (UtilStringCmn.checkNum(jikoku.substring(0, 2))) {
					jikan24 = Integer.parseInt(jikoku.substring(0, 2));
					if (jikan24 >= 12) {
						// 13 to 23 lose twelve, so "13:05" becomes "1:05 PM". Hour 12 keeps its
						// number: "12:30" becomes "12:30 PM".
						retString = String.valueOf(jikan24 > 12 ? jikan24 - 12 : 12) + jikoku.substring(2) + " " + "PM";
					} else if (jikan24 == 0) {
						retString = "12" + jikoku.substring(2) + " " + "AM";
					} else {
						// The hour is kept as written, leading zero included, so "09:30" becomes
						// "09:30 AM".
						retString = retString + " " + "AM";
					}

				}
			}
		}

		return retString;

	}

	/**
	 * Counts whole days from midnight of the parsed date to now, truncating the millisecond
	 * difference by 86,400,000.
	 */
	public static String getKeika(String fromString) {
		Calendar calHiduke = Calendar.getInstance();

		calHiduke = toCalendar(fromString, calHiduke);

		Calendar calNow = Calendar.getInstance();

		Date dateHiduke = calHiduke.getTime();
		Date dateNow = calNow.getTime();

		return String.valueOf((dateNow.getTime() - dateHiduke.getTime()) / 1000 / 60 / 60 / 24);

	}

	/**
	 * Returns "years <strYear> days" when at least one full year has passed, otherwise only the
	 * day count. The days are counted from the anniversary reached after those years.
	 */
	public static String getKeikaNen(String fromString, String strYear, String StrMonth) {
		String strNen = "";
		String strday = "";
		int nensu = Integer.valueOf(getKeikaNenOnly(fromString));
		strNen = String.valueOf(nensu);

		if (nensu > 0) {
			strday = getKeikaNenDayOnly(fromString, nensu);
			strday = strNen + " " + strYear + " " + strday;

		} else {
			strday = getKeikaNenDayOnly(fromString, nensu);
		}

		return strday;

	}

	public static String getKeikaNenOnly(String fromString) {
		Calendar calHiduke = Calendar.getInstance();

		calHiduke = toCalendar(fromString, calHiduke);

		Calendar calNow = Calendar.getInstance();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String strNow = sdf.format(calNow.getTime());
		String strHideka = sdf.format(calHiduke.getTime());

		// Subtracting yyyyMMdd numbers and dividing by 10000 counts full years only: a difference
		// of 39999 gives 3 and 40000 gives 4.
		int nensu = (Integer.valueOf(strNow) - Integer.valueOf(strHideka)) / 10000;

		return String.valueOf(nensu);
	}

	public static String getKeikaNenDayOnly(String fromString, int nensu) {
		Calendar calHiduke = Calendar.getInstance();

		calHiduke = toCalendar(fromString, calHiduke);

		Calendar calNow = Calendar.getInstance();

		// calsa is the same object as calHiduke, so the year shift is applied to the parsed
		// calendar itself.
		Calendar calsa = calHiduke;
		calsa.add(Calendar.YEAR, nensu);

		Date dateSa = calsa.getTime();
		Date dateNow = calNow.getTime();

		return String.valueOf((dateNow.getTime() - dateSa.getTime()) / 1000 / 60 / 60 / 24);

	}

	/**
	 * The result is months of date1 minus months of date2: negative when date1 is earlier, 0
	 * within the same month.
	 */
	public static int differenceMonth(Date date1, Date date2) {

		// CalendarをDateから取得
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		// Both sides move to midnight of day 1 so that only year and month count.
		cal1.set(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), 1, 0, 0, 0); // 日付を1日にする。(日にち無視)
		cal1.set(Calendar.MILLISECOND, 0);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		cal2.set(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), 1, 0, 0, 0); // 日付を1日にする。(日にち無視)
		cal2.set(Calendar.MILLISECOND, 0);
		int diff = 0;

		// 西暦、月を比較してあとの日付が大きい場合
		if (cal1.before(cal2)) {
			// 同じになるまでループ
			while (cal1.before(cal2)) {
				// 1ヶ月加算
				cal1.add(Calendar.MONTH, 1);
				// 月差カウンターをデクリメント
				diff--;
			}
		}
		// 前の日付の方が大きい場合
		else {
			// Starting at -1 offsets the extra step the loop below takes. With equal months it
			// steps back once and returns 0, and with date1 two months later it returns 2.
			diff--;

			// 同じになるまでループ
			while (!cal1.before(cal2)) {
				// 1ヶ月減算
				cal1.add(Calendar.MONTH, -1);
				// 月差カウンターをインクリメント
				diff++;
			}
		}

		// 月の差を返す
		return diff;
	}

	/**
	 * 現在の年月日と時刻を端末のデフォルト形式で取得する。
	 * 
	 * @return 現在の年月日と時刻の文字列
	 */

	public static String getDateTimeString(Context context) {
		// Joins the device's date format and time format for the current moment with one space.
		StringBuffer result = new StringBuffer();
		// システム現在日付を取得
		Date date = new Date(System.currentTimeMillis());
		// デフォルトのフォーマットで年月日を取得
		java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
		result.append(dateFormat.format(date));
		result.append(" ");
		// デフォルトのフォーマットで時間を取得
		java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
		result.append(timeFormat.format(date));
		return result.toString();
	}

	public static String dateformat(int intDateY, int intDateM, int intDateD) {
		// CODE 日付文字列(yyyy-MM-dd) <= 日付（年年年年、月月、日日）
		String seledate = "";
		String part = "";
		// Each part is padded with zeros and cut to its last digits, so month 3 gives "03" and
		// year 5 gives "0005".
		part = "0000" + String.valueOf(intDateY);
		part = part.substring(part.length() - 4);
		seledate += part;

		part = "00" + String.valueOf(intDateM);
		part = part.substring(part.length() - 2);
		seledate += "-" + part;

		part = "00" + String.valueOf(intDateD);
		part = part.substring(part.length() - 2);
		seledate += "-" + part;

		return seledate;
	}

	/**
	 * Shared, public parser used by toDate and differenceDays. It expects slashes, so
	 * dash-separated text must be converted first.
	 */
	public static DateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");

	public static Date toDate(String strDate) {
		Date outDate = null;

		try {

			// Date型へ文字列をParse
			outDate = dateformat.parse(strDate);
		} catch (Exception e) {
			// Failures are logged and null is returned, so callers must handle a null Date.
			Log.e("error -- ", e.toString(), e);
		}
		return outDate;

	}

	/**
	 * Expects text already shaped as "yyyy-MM-dd" plus optional time parts, with digits at fixed
	 * offsets. An empty string gives null, and a length other than 10, 16, 19 or 23 throws
	 * IllegalArgumentException.
	 */
	public static Calendar toCalendarback(String strDate) {
		Calendar calendar;
		if (strDate.equals("")) {
			calendar = null;
		} else {
			Calendar cal = Calendar.getInstance();
			cal.setLenient(false);
			int yyyy = Integer.parseInt(strDate.substring(0, 4));
			int MM = Integer.parseInt(strDate.substring(5, 7));
			int dd = Integer.parseInt(strDate.substring(8, 10));

			int HH = cal.get(Calendar.HOUR_OF_DAY);
			int mm = cal.get(Calendar.MINUTE);
			int ss = cal.get(Calendar.SECOND);
			int SSS = cal.get(Calendar.MILLISECOND);

			// clear() resets the time to midnight, so a bare date of length 10 keeps no time of
			// day.
			cal.clear();
			cal.set(yyyy, MM - 1, dd);

			int len = strDate.length();
			switch (len) {
			case 10:
				break;
			case 16:
				HH = Integer.parseInt(strDate.substring(11, 13));
				mm = Integer.parseInt(strDate.substring(14, 16));
				cal.set(Calendar.HOUR_OF_DAY, HH);
				cal.set(Calendar.MINUTE, mm);
				break;
			case 19:
				HH = Integer.parseInt(strDate.substring(11, 13));
				mm = Integer.parseInt(strDate.substring(14, 16));
				ss = Integer.parseInt(strDate.substring(17, 19));
				cal.set(Calendar.HOUR_OF_DAY, HH);
				cal.set(Calendar.MINUTE, mm);
				cal.set(Calendar.SECOND, ss);
				break;
			case 23:
				HH = Integer.parseInt(strDate.substring(11, 13));
				mm = Integer.parseInt(strDate.substring(14, 16));
				ss = Integer.parseInt(strDate.substring(17, 19));
				SSS = Integer.parseInt(strDate.substring(20, 23));
				cal.set(Calendar.HOUR_OF_DAY, HH);
				cal.set(Calendar.MINUTE, mm);
				cal.set(Calendar.SECOND, ss);
				cal.set(Calendar.MILLISECOND, SSS);
				break;
			default:
				throw new IllegalArgumentException("引数の文字列[" + strDate + "]は日付文字列に変換できません");
			}
			calendar = (Calendar) cal.clone();
		}
		return calendar;
	}

	/**
	 * m is 1-based like the text forms; the calendar passed in is cleared and reused, so its
	 * previous time is dropped.
	 */
	public static Calendar toCalendar(int y, int m, int d, Calendar cal) {
		cal.setLenient(false);
		int yyyy = y;
		int MM = m;
		int dd = d;

		cal.clear();
		cal.set(yyyy, MM - 1, dd);

		return cal;

	}

	public static Calendar toCalendar(String strDate, Calendar cal) {
		// Text that is not exactly ten characters is normalized first. Input that normalizes to an
		// empty string, such as under eight characters, makes this method return null.
		if (strDate.length() != 10) {
			strDate = dateformat(strDate);
		}
		if (strDate.equals("")) {
			cal = null;
		} else {
			// With leniency off, an out-of-range field such as month 13 raises an error when the
			// calendar next computes its time, not here.
			cal.setLenient(false);
			int yyyy = Integer.valueOf(strDate.substring(0, 4));
			int MM = Integer.valueOf(strDate.substring(5, 7));
			int dd = Integer.valueOf(strDate.substring(8, 10));

			cal.clear();
			cal.set(yyyy, MM - 1, dd);

			int len = strDate.length();
			int HH, mm, ss, SSS;
			// The normalized length selects how many time fields are read: 10 date only, 16 adds
			// hour and minute, 19 adds seconds, 23 adds milliseconds.
			switch (len) {
			case 10:
				break;
			case 16:
				HH = Integer.parseInt(strDate.substring(11, 13));
				mm = Integer.parseInt(strDate.substring(14, 16));
				cal.set(Calendar.HOUR_OF_DAY, HH);
				cal.set(Calendar.MINUTE, mm);
				break;
			case 19:
				HH = Integer.parseInt(strDate.substring(11, 13));
				mm = Integer.parseInt(strDate.substring(14, 16));
				ss = Integer.parseInt(strDate.substring(17, 19));
				cal.set(Calendar.HOUR_OF_DAY, HH);
				cal.set(Calendar.MINUTE, mm);
				cal.set(Calendar.SECOND, ss);
				break;
			case 23:
				HH = Integer.parseInt(strDate.substring(11, 13));
				mm = Integer.parseInt(strDate.substring(14, 16));
				ss = Integer.parseInt(strDate.substring(17, 19));
				SSS = Integer.parseInt(strDate.substring(20, 23));
				cal.set(Calendar.HOUR_OF_DAY, HH);
				cal.set(Calendar.MINUTE, mm);
				cal.set(Calendar.SECOND, ss);
				cal.set(Calendar.MILLISECOND, SSS);
				break;
			default:
				throw new IllegalArgumentException("引数の文字列[" + strDate + "]は日付文字列に変換できません");
			}
		}
		return cal;
	}

	public static String dateformat(String fromDate) {
		String resultDate = "";
		// Null or text under eight characters after trimming yields an empty string.
		if (fromDate != null && fromDate.trim().length() >= 8) {
			fromDate = fromDate.trim();
			if (fromDate.indexOf("/") != -1 || fromDate.indexOf("-") != -1) {
				// 2014/3/5 , 2014-3-8
				// 2014-3-5 10:23:22.425
				StringTokenizer token = new StringTokenizer(fromDate, "_/-:. ");
				StringBuffer restBuffer = new StringBuffer();
				int itermIdx = 0;
				String temp;
				// YEAR 4
				// MO 2
				// DAY 2
				// HH 2
				// mm 2
				// ss 2
				// SSS 3
				while (token.hasMoreTokens()) {
					temp = token.nextToken();
					switch (itermIdx) {
					case 0:
						// A short year is filled on the left with "20", so "14" becomes "2014".
						// Month through second are filled with leading zeros.
						temp = fillString(fromDate, temp, "L", "20", 4);
						restBuffer.append(temp);
						break;
					case 1:
						temp = fillString(fromDate, temp, "L", "0", 2);
						restBuffer.append("-" + temp);
						break;
					case 2:
						temp = fillString(fromDate, temp, "L", "0", 2);
						restBuffer.append("-" + temp);
						break;
					case 3:
						temp = fillString(fromDate, temp, "L", "0", 2);
						restBuffer.append(" " + temp);
						break;
					case 4:
						temp = fillString(fromDate, temp, "L", "0", 2);
						restBuffer.append(":" + temp);
						break;
					case 5:
						temp = fillString(fromDate, temp, "L", "0", 2);
						restBuffer.append(":" + temp);
						break;
					case 6:
						// Milliseconds are filled on the right, so ".4" becomes ".400" and the
						// result reaches the 23-character form.
						temp = fillString(fromDate, temp, "R", "0", 3);
						restBuffer.append("." + temp);
						break;
					default:
						break;
					}
					itermIdx++;
				}
				resultDate = restBuffer.toString();
			} else {
				// Without separators the text is read at fixed offsets. Lengths other than 8 are
				// treated as the 17-character form, and shorter text throws
				// StringIndexOutOfBoundsException.
				if (fromDate.length() == 8) {
					// 20140308
					String yyyy = fromDate.substring(0, 4);
					String MM = fromDate.substring(4, 6);
					String dd = fromDate.substring(6, 8);
					resultDate = yyyy + "-" + MM + "-" + dd;
				} else {// length==17
					// 20140308 10:23:22
					String yyyy = fromDate.substring(0, 4);
					String MM = fromDate.substring(4, 6);
					String dd = fromDate.substring(6, 8);
					String HH = fromDate.substring(9, 11);
					String mm = fromDate.substring(12, 14);
					String ss = fromDate.substring(15, 17);
					resultDate = yyyy + "-" + MM + "-" + dd + " " + HH + ":" + mm + ":" + ss;

				}
			}
		}
		return resultDate;
	}

	public static String timeFormat(int intH, int intM) {
		// CODE 時刻文字列(HH:mm) <= 時刻（時時、分分）
		String seledate = "";
		String part = "";
		part = "00" + String.valueOf(intH);
		// Pads hour and minute to two digits each, so (7, 5) gives "07:05".
		part = part.substring(part.length() - 2);
		seledate += part;

		part = "00" + String.valueOf(intM);
		part = part.substring(part.length() - 2);
		seledate += ":" + part;

		return seledate;
	}

	public static String fillString(String strDate, String text, String position, String addStr, int len) {
		// Rejects text longer than the target width before padding, reporting the whole date
		// string in the message.
		if (text.length() > len) {
			throw new IllegalArgumentException("引数の文字列[" + strDate + "]は日付文字列に変換できません");
		}
		return fillString(text, position, len, addStr);
	}

	private static String fillString(String in, String position, int len, String addStr) {
		if (addStr == null || addStr.length() == 0) {
			throw new IllegalArgumentException("挿入する文字列の値が不正です。addStr=" + addStr);
		}
		String timestamp = in == null ? "" : in;

		StringBuffer aStrBuf = new StringBuffer(timestamp);
		// Left padding inserts addStr in front repeatedly and cuts the last copy so the width is
		// met exactly. Any other position appends addStr, and the final substring trims any
		// overshoot.
		while (len > aStrBuf.length()) {
			if (position.equalsIgnoreCase("l")) {
				int sum = aStrBuf.length() + addStr.length();
				if (sum > len) {
					addStr = addStr.substring(0, addStr.length() - (sum - len));
					aStrBuf.insert(0, addStr);
				} else {
					aStrBuf.insert(0, addStr);
				}
			} else {
				aStrBuf.append(addStr);
			}
		}
		return aStrBuf.length() == len ? aStrBuf.toString() : aStrBuf.toString().substring(0, len);
	}

	public static Calendar addYera(int yera) {
		// Each shortcut offsets the current time by one field through addDate(null, ...).
		return addDate(null, yera, 0, 0, 0, 0, 0, 0);
	}

	public static Calendar addMonth(int month) {
		return addDate(null, 0, month, 0, 0, 0, 0, 0);
	}

	public static Calendar addDate(int day) {
		return addDate(null, 0, 0, day, 0, 0, 0, 0);
	}

	public static Calendar addHour(int hour) {
		return addDate(null, 0, 0, 0, hour, 0, 0, 0);
	}

	public static Calendar addMinute(int minute) {
		return addDate(null, 0, 0, 0, 0, minute, 0, 0);
	}

	public static Calendar addSecond(int second) {
		return addDate(null, 0, 0, 0, 0, 0, second, 0);
	}

	public static Calendar addDate(Calendar cal, int yera, int month, int day, int hour, int minute, int second, int mllisecond) {

		// A passed calendar is changed in place and returned; null starts from now.
		if (cal == null) {
			cal = Calendar.getInstance();
		}
		// Fields are added from year down to millisecond. When adding months shortens the day of
		// month, the day is clamped before days are added.
		cal.add(Calendar.YEAR, yera);
		cal.add(Calendar.MONTH, month);
		cal.add(Calendar.DATE, day);
		cal.add(Calendar.HOUR_OF_DAY, hour);
		cal.add(Calendar.MINUTE, minute);
		cal.add(Calendar.SECOND, second);
		cal.add(Calendar.MILLISECOND, mllisecond);

		return cal;

	}

	/**
	 * Returns the difference of yyyyMMdd integers, not a day count: a one-month gap within a year
	 * gives 100. Strings of eight characters or fewer count as 0.
	 */
	public static int differenceDaysback(String dateStr1, String dateStr2) throws ParseException {

		int fromy = 0;
		int fromm = 0;
		int fromd = 0;
		int toy = 0;
		int tom = 0;
		int tod = 0;
		if (dateStr1.length() > 8) {
			fromy = Integer.parseInt(dateStr1.substring(0, 4));
			fromm = Integer.parseInt(dateStr1.substring(5, 7));
			fromd = Integer.parseInt(dateStr1.substring(8, 10));
		}
		if (dateStr2.length() > 8) {
			toy = Integer.parseInt(dateStr2.substring(0, 4));
			tom = Integer.parseInt(dateStr2.substring(5, 7));
			tod = Integer.parseInt(dateStr2.substring(8, 10));
		}

		int from;
		int to;
		from = fromy * 10000 + fromm * 100 + fromd;
		to = toy * 10000 + tom * 100 + tod;
		return from - to;

	}

	public static int differenceDays(String dateStr1, String dateStr2) throws ParseException {
		// Dashes become slashes so the shared "yyyy/MM/dd" parser can read the text. Unparsable
		// text gives a null Date, and the other overload then returns 0.
		dateStr1 = dateStr1.replace("-", "/");
		dateStr2 = dateStr2.replace("-", "/");

		Date d1 = toDate(dateStr1);
		Date d2 = toDate(dateStr2);

		return differenceDays(d1, d2);
	}

	/**
	 * Milliseconds in one day, 86,400,000.
	 */
	private static long one_date_time = 1000 * 60 * 60 * 24;

	public static int differenceDays(Date d1, Date d2) {
		long diffDays = 0;
		try {
			long datetime1 = d1.getTime();
			long datetime2 = d2.getTime();

			// Integer division truncates toward zero, so partial days are dropped in either
			// direction.
			diffDays = (datetime1 - datetime2) / one_date_time;
		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		}
		return (int) diffDays;
	}

	/**
	 * Returns the plain difference of the two values cast to int, with no unit conversion.
	 */
	public static int differenceDays(long d1, long d2) {
		long diffDays = 0;
		diffDays = d1 - d2;
		return (int) diffDays;
	}

	// 年月日からユリウス通日を求める
	public static long getJuliusGetL(long yy, long mm, long dd) {
		long w1;
		long w2;
		long w3;
		long ww;

		// January and February are counted as months 13 and 14 of the previous year.
		if (mm < 3) {
			mm += 12;
			yy -= 1;
		}
		w1 = yy / 100;
		w2 = yy - w1 * 100;

		// Each term is truncated on its own: whole centuries, years within the century and the
		// month term, then the day and a fixed offset are added.
		w1 = (long) (w1 * 36524.25);
		w2 = (long) (w2 * 365.25);
		w3 = (long) ((mm + 1) * 30.6);

		ww = w1 + w2 + w3 + dd + 1720997;

		return ww;
	}

	public static String repeatChar(String rep, int kaisu) {
		String string = "";
		// A count of zero or less returns an empty string.
		for (int i = 0; i < kaisu; i++) {
			string = string.concat(rep);
		}
		return string;
	}

	public static String replaceHtmlToString(String str) {
		// The ampersand is escaped first so the entities added by later replacements are not
		// escaped again.
		str = str.replace("&", "&amp;");
		str = str.replace("<", "&lt;");
		str = str.replace(">", "&gt;");
		str = str.replace("\"", "&quot;");

		return str;
	}

}
