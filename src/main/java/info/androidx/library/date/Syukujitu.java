/*
 * Maps dates written as zero-padded yyyy-MM-dd strings to Japanese holiday names, using a fixed
 * table that covers 2011 through 2020. The table is a static map that is filled lazily the first
 * time it is found empty. The constructor, getSyukujitu and getSyukuName all fill it in that way,
 * so callers need no setup call first. getSyukuName also caches the device's country code on its
 * first call and answers only when that code is JP.
 */
package info.androidx.library.date;

import android.content.Context;

import java.util.HashMap;

public class Syukujitu {

	/**
	 * One map shared by every caller and instance. getSyukujitu hands out this same object rather
	 * than a copy, so changes a caller makes to it are seen by every later lookup.
	 */
	private static HashMap<String, String> syukujitu = new HashMap<String, String>();
	/**
	 * Caches the country code; the empty string means it has not been read yet. Once set, it is
	 * never read again, so a later change to the device configuration is not picked up.
	 */
	private static String locale = "";

	/**
	 * コンストラクタ
	 */
	public Syukujitu() {
		// Calls the static init, so constructing an instance only ensures the shared table is
		// filled; no per-instance state exists.
		this.init();
	}

	/**
	 * 祝日一覧を返す
	 * 
	 * @return HashMap<String, String> 日付（yyyy-MM-dd）と祝日名
	 */
	public static HashMap<String, String> getSyukujitu() {
		// Fills the table first if needed, so even the first caller gets the full set of entries
		// instead of an empty map.
		init();
		return syukujitu;
	}

	/**
	 * 祝日一覧が空の場合に登録する
	 */
	public static void init() {
		// The guard checks only for emptiness. A map holding even one entry is left as is, so a
		// map that a caller has partly cleared is not refilled. Clearing it completely makes the
		// next call rebuild the whole table.
		if (syukujitu.size() <= 0) {
			// Every date, including the ones labelled 振替休日 or 国民の休日, is listed explicitly; nothing
			// is computed from weekday rules. Keys must match the lookup string exactly:
			// "2011-01-01" is found, while "2011-1-1" is not.
			syukujitu.put("2011-01-01", "元日");
			syukujitu.put("2011-01-10", "成人の日");
			syukujitu.put("2011-02-11", "建国記念の日");
			syukujitu.put("2011-03-21", "春分の日");
			syukujitu.put("2011-04-29", "昭和の日");
			syukujitu.put("2011-05-03", "憲法記念日");
			syukujitu.put("2011-05-04", "みどりの日");
			syukujitu.put("2011-05-05", "こどもの日");
			syukujitu.put("2011-07-18", "海の日");
			syukujitu.put("2011-09-19", "敬老の日");
			syukujitu.put("2011-09-23", "秋分の日");
			syukujitu.put("2011-10-10", "体育の日");
			syukujitu.put("2011-11-03", "文化の日");
			syukujitu.put("2011-11-23", "勤労感謝の日");
			syukujitu.put("2011-12-23", "天皇誕生日");
			syukujitu.put("2012-01-01", "元日");
			syukujitu.put("2012-01-02", "振替休日");
			syukujitu.put("2012-01-09", "成人の日");
			syukujitu.put("2012-02-11", "建国記念の日");
			syukujitu.put("2012-03-20", "春分の日");
			syukujitu.put("2012-04-29", "昭和の日");
			syukujitu.put("2012-04-30", "振替休日");
			syukujitu.put("2012-05-03", "憲法記念日");
			syukujitu.put("2012-05-04", "みどりの日");
			syukujitu.put("2012-05-05", "こどもの日");
			syukujitu.put("2012-07-16", "海の日");
			syukujitu.put("2012-09-17", "敬老の日");
			syukujitu.put("2012-09-22", "秋分の日");
			syukujitu.put("2012-10-08", "体育の日");
			syukujitu.put("2012-11-03", "文化の日");
			syukujitu.put("2012-11-23", "勤労感謝の日");
			syukujitu.put("2012-12-23", "天皇誕生日");
			syukujitu.put("2012-12-24", "振替休日");
			syukujitu.put("2013-01-01", "元日");
			syukujitu.put("2013-01-14", "成人の日");
			syukujitu.put("2013-02-11", "建国記念の日");
			syukujitu.put("2013-03-20", "春分の日");
			syukujitu.put("2013-04-29", "昭和の日");
			syukujitu.put("2013-05-03", "憲法記念日");
			syukujitu.put("2013-05-04", "みどりの日");
			syukujitu.put("2013-05-05", "こどもの日");
			syukujitu.put("2013-05-06", "振替休日");
			syukujitu.put("2013-07-15", "海の日");
			syukujitu.put("2013-09-16", "敬老の日");
			syukujitu.put("2013-09-23", "秋分の日");
			syukujitu.put("2013-10-14", "体育の日");
			syukujitu.put("2013-11-03", "文化の日");
			syukujitu.put("2013-11-04", "振替休日");
			syukujitu.put("2013-11-23", "勤労感謝の日");
			syukujitu.put("2013-12-23", "天皇誕生日");
			syukujitu.put("2014-01-01", "元日");
			syukujitu.put("2014-01-13", "成人の日");
			syukujitu.put("2014-02-11", "建国記念の日");
			syukujitu.put("2014-03-21", "春分の日");
			syukujitu.put("2014-04-29", "昭和の日");
			syukujitu.put("2014-05-03", "憲法記念日");
			syukujitu.put("2014-05-04", "みどりの日");
			syukujitu.put("2014-05-05", "こどもの日");
			syukujitu.put("2014-05-06", "振替休日");
			syukujitu.put("2014-07-21", "海の日");
			syukujitu.put("2014-09-15", "敬老の日");
			syukujitu.put("2014-09-23", "秋分の日");
			syukujitu.put("2014-10-13", "体育の日");
			syukujitu.put("2014-11-03", "文化の日");
			syukujitu.put("2014-11-23", "勤労感謝の日");
			syukujitu.put("2014-11-24", "振替休日");
			syukujitu.put("2014-12-23", "天皇誕生日");
			syukujitu.put("2015-01-01", "元日");
			syukujitu.put("2015-01-12", "成人の日");
			syukujitu.put("2015-02-11", "建国記念の日");
			syukujitu.put("2015-03-21", "春分の日");
			syukujitu.put("2015-04-29", "昭和の日");
			syukujitu.put("2015-05-03", "憲法記念日");
			syukujitu.put("2015-05-04", "みどりの日");
			syukujitu.put("2015-05-05", "こどもの日");
			syukujitu.put("2015-05-06", "振替休日");
			syukujitu.put("2015-07-20", "海の日");
			syukujitu.put("2015-09-21", "敬老の日");
			syukujitu.put("2015-09-22", "国民の休日");
			syukujitu.put("2015-09-23", "秋分の日");
			syukujitu.put("2015-10-12", "体育の日");
			syukujitu.put("2015-11-03", "文化の日");
			syukujitu.put("2015-11-23", "勤労感謝の日");
			syukujitu.put("2015-12-23", "天皇誕生日");
			syukujitu.put("2016-01-01", "元日");
			syukujitu.put("2016-01-11", "成人の日");
			syukujitu.put("2016-02-11", "建国記念の日");
			syukujitu.put("2016-03-20", "春分の日");
			syukujitu.put("2016-03-21", "振替休日");
			syukujitu.put("2016-04-29", "昭和の日");
			syukujitu.put("2016-05-03", "憲法記念日");
			syukujitu.put("2016-05-04", "みどりの日");
			syukujitu.put("2016-05-05", "こどもの日");
			syukujitu.put("2016-07-18", "海の日");
			syukujitu.put("2016-08-11", "山の日");
			syukujitu.put("2016-09-19", "敬老の日");
			syukujitu.put("2016-09-22", "秋分の日");
			syukujitu.put("2016-10-10", "体育の日");
			syukujitu.put("2016-11-03", "文化の日");
			syukujitu.put("2016-11-23", "勤労感謝の日");
			syukujitu.put("2016-12-23", "天皇誕生日");
			syukujitu.put("2017-01-01", "元日");
			syukujitu.put("2017-01-02", "振替休日");
			syukujitu.put("2017-01-09", "成人の日");
			syukujitu.put("2017-02-11", "建国記念の日");
			syukujitu.put("2017-03-20", "春分の日");
			syukujitu.put("2017-04-29", "昭和の日");
			syukujitu.put("2017-05-03", "憲法記念日");
			syukujitu.put("2017-05-04", "みどりの日");
			syukujitu.put("2017-05-05", "こどもの日");
			syukujitu.put("2017-07-17", "海の日");
			syukujitu.put("2017-08-11", "山の日");
			syukujitu.put("2017-09-18", "敬老の日");
			syukujitu.put("2017-09-23", "秋分の日");
			syukujitu.put("2017-10-09", "体育の日");
			syukujitu.put("2017-11-03", "文化の日");
			syukujitu.put("2017-11-23", "勤労感謝の日");
			syukujitu.put("2017-12-23", "天皇誕生日");
			syukujitu.put("2018-01-01", "元日");
			syukujitu.put("2018-01-08", "成人の日");
			syukujitu.put("2018-02-11", "建国記念の日");
			syukujitu.put("2018-02-12", "振替休日");
			syukujitu.put("2018-03-21", "春分の日");
			syukujitu.put("2018-04-29", "昭和の日");
			syukujitu.put("2018-04-30", "振替休日");
			syukujitu.put("2018-05-03", "憲法記念日");
			syukujitu.put("2018-05-04", "みどりの日");
			syukujitu.put("2018-05-05", "こどもの日");
			syukujitu.put("2018-07-16", "海の日");
			syukujitu.put("2018-08-11", "山の日");
			syukujitu.put("2018-09-17", "敬老の日");
			syukujitu.put("2018-09-23", "秋分の日");
			syukujitu.put("2018-09-24", "振替休日");
			syukujitu.put("2018-10-08", "体育の日");
			syukujitu.put("2018-11-03", "文化の日");
			syukujitu.put("2018-11-23", "勤労感謝の日");
			syukujitu.put("2018-12-23", "天皇誕生日");
			syukujitu.put("2018-12-24", "振替休日");
			syukujitu.put("2019-01-01", "元日");
			syukujitu.put("2019-01-14", "成人の日");
			syukujitu.put("2019-02-11", "建国記念の日");
			syukujitu.put("2019-03-21", "春分の日");
			syukujitu.put("2019-04-29", "昭和の日");
			syukujitu.put("2019-05-03", "憲法記念日");
			syukujitu.put("2019-05-04", "みどりの日");
			syukujitu.put("2019-05-05", "こどもの日");
			syukujitu.put("2019-05-06", "振替休日");
			syukujitu.put("2019-07-15", "海の日");
			syukujitu.put("2019-08-11", "山の日");
			syukujitu.put("2019-08-12", "振替休日");
			syukujitu.put("2019-09-16", "敬老の日");
			syukujitu.put("2019-09-23", "秋分の日");
			syukujitu.put("2019-10-14", "体育の日");
			syukujitu.put("2019-11-03", "文化の日");
			syukujitu.put("2019-11-04", "振替休日");
			syukujitu.put("2019-11-23", "勤労感謝の日");
			syukujitu.put("2019-12-23", "天皇誕生日");
			syukujitu.put("2020-01-01", "元日");
			syukujitu.put("2020-01-13", "成人の日");
			syukujitu.put("2020-02-11", "建国記念の日");
			syukujitu.put("2020-03-20", "春分の日");
			syukujitu.put("2020-04-29", "昭和の日");
			syukujitu.put("2020-05-03", "憲法記念日");
			// Insertion order has no effect on a HashMap lookup, so this key appearing before
			// 2020-05-04 changes nothing.
			syukujitu.put("2020-05-06", "振替休日");
			syukujitu.put("2020-05-04", "みどりの日");
			syukujitu.put("2020-05-05", "こどもの日");
			syukujitu.put("2020-07-20", "海の日");
			syukujitu.put("2020-08-11", "山の日");
			syukujitu.put("2020-09-21", "敬老の日");
			syukujitu.put("2020-09-22", "秋分の日");
			syukujitu.put("2020-10-12", "体育の日");
			syukujitu.put("2020-11-03", "文化の日");
			syukujitu.put("2020-11-23", "勤労感謝の日");
			// This is the last entry, so any date after 2020-12-23 gets an empty result from
			// getSyukuName.
			syukujitu.put("2020-12-23", "天皇誕生日");
		}
	}

	/**
	 * 日付に対応する祝日名を返す（国設定が JP の場合のみ）
	 * 
	 * @param context
	 *            Context
	 * @param datetime
	 *            日付
	 * @return 祝日名、祝日でない場合は空文字
	 */
	public static String getSyukuName(Context context, String datetime) {
		String result = "";
		// The context is dereferenced only while the country code is still unset. On the first
		// call it must therefore be non-null, and after that it is not used.
		if (locale.equals("")) {
			locale = context.getResources().getConfiguration().locale.getCountry();
		}
		// The comparison is exact and case-sensitive. For any other country code, including an
		// empty one, the method skips the table and returns "".
		if (locale.equals("JP")) {
			// This fills the table here as well, so a lookup works even when neither the
			// constructor nor getSyukujitu has run.
			if (syukujitu.size() == 0) {
				init();
			}
			// A null date yields "" rather than reaching the map lookup.
			if (datetime == null)
				return result;
			// For example, "2019-05-06" returns its stored name, and "2019-05-07", which has no
			// entry, leaves result as "".
			if (syukujitu.containsKey(datetime)) {
				// 祝日
				result = syukujitu.get(datetime);
			}
		}
		// The empty string is returned for three cases: a country other than JP, a null date, or a
		// date with no entry.
		return result;
	}
}
