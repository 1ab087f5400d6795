/*
 * Holds app-wide settings in static fields and supplies holidays and ad settings through
 * FuncAppImple. getSharedPreferences fills the static fields from preferences and theme color
 * tables, so it must run before anything reads them; until then they keep their Java defaults.
 * Holidays are read from HolidayDao for the device's country. When a period has none, getHoliday
 * starts HolidayReqTask. getHolidayGoogle downloads iCalendar text on a worker thread, and
 * getHolidayGoogleSub saves the in-range events and redraws MainActivity. The ad getters return
 * resource IDs or fixed per-network strings and numbers.
 */
package info.androidx.buylistf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import info.androidx.buylistf.db.Holiday;
import info.androidx.buylistf.db.HolidayDao;
import info.androidx.library.FuncAppImple;
import info.androidx.library.util.GetHtmlCmn;

import java.util.List;

/**
 * アプリ共通の設定値・休日・広告設定
 */
public class FuncApp implements FuncAppImple {
	public static boolean mIsVibrate;			// バイブレーション
	public static boolean mStandbyoff_key;		// 画面を消さない
	public static boolean mIsOpenEnd;			// 終了確認
	public static boolean mIsInputEasy;			// 合計金額を品目合計と別に入力
	public static int mPricedecimalpoint_key;	// 金額の小数桁数
	public static int mStartweek_key;			// 週の開始曜日 0:日～6:土
	public static int mTouchsensitivity;		// フリック感度 1～5
	public static int mYoteiIcon;				// 予定ありマーク 0～4
	public static String mFree = "";
	// 配色（ConstAppの配列、テーマ 0～6）
	public static int mCalenderbackcolor, mCalenderlistbackcolor, mCalendertitle_Fontcolor, mCalendertitlecolor,
			mFont_WeekTitleColor, mCalendertitleSuncolor, mFont_WeekTitleSunColor, mCalendertitleSatcolor,
			mFont_WeekTitleSatColor, mTodoColor, mNoTodoColor, mNoColor, mFontTodayColor, mFontTodayNowColor,
			mFontTodayNowSeleColor, mFontSunColor, mFontSatColor, mFontNoColor, mTodayTitleColor,
			mTodayTitle_FontColor, mBuyMainBackColor;

	/**
	 * 設定値を取得します。
	 */
	public static void getSharedPreferences(SharedPreferences pref, Context context) {
		mIsVibrate = pref.getBoolean("vibrate_key", true);
		mStandbyoff_key = pref.getBoolean("standbyoff_key", false);
		mIsOpenEnd = pref.getBoolean("openend_key", true);
		mIsInputEasy = pref.getBoolean("inputeasy_key", false);
		// List preferences store their choices as strings, so each numeric setting is parsed from
		// its string default or stored string.
		mPricedecimalpoint_key = Integer.parseInt(pref.getString("pricedecimalpoint_key", "0"));
		mStartweek_key = Integer.parseInt(pref.getString("startweek_key", "0"));
		mTouchsensitivity = Integer.parseInt(pref.getString("touchsensitivity_key", "3"));
		mYoteiIcon = Integer.parseInt(pref.getString("yoteiicon_key", "0"));
		mFree = context.getText(R.string.FREE).toString();

		// Clamps the stored theme so that it always indexes one of the 0..6 color entries. For
		// example, a stored "9" becomes 6 and a stored "-1" becomes 0.
		int theme = Math.min(Math.max(Integer.parseInt(pref.getString("colortheme_key", "0")), 0), 6);
		mCalenderbackcolor = Color.parseColor(ConstApp.CALENDERBACKCOLOR[theme]);
		mCalenderlistbackcolor = Color.parseColor(ConstApp.CALENDERLISTBACKCOLOR[theme]);
		mCalendertitle_Fontcolor = Color.parseColor(ConstApp.CALENDERTITLE_FONTCOLOR[theme]);
		mCalendertitlecolor = Color.parseColor(ConstApp.CALENDERTITLECOLOR[theme]);
		mFont_WeekTitleColor = Color.parseColor(ConstApp.FONT_WEEKTITLECOLOR[theme]);
		mCalendertitleSuncolor = Color.parseColor(ConstApp.CALENDERTITLESUNCOLOR[theme]);
		mFont_WeekTitleSunColor = Color.parseColor(ConstApp.FONT_WEEKTITLESUNCOLOR[theme]);
		mCalendertitleSatcolor = Color.parseColor(ConstApp.CALENDERTITLESATCOLOR[theme]);
		mFont_WeekTitleSatColor = Color.parseColor(ConstApp.FONT_WEEKTITLESATCOLOR[theme]);
		mTodoColor = Color.parseColor(ConstApp.TODOCOLOR[theme]);
		mNoTodoColor = Color.parseColor(ConstApp.NOTODOCOLOR[theme]);
		mNoColor = Color.parseColor(ConstApp.NOCOLOR[theme]);
		mFontTodayColor = Color.parseColor(ConstApp.FONT_TODAYCOLOR[theme]);
		mFontTodayNowColor = Color.parseColor(ConstApp.FONT_TODAYNOWCOLOR[theme]);
		mFontTodayNowSeleColor = Color.parseColor(ConstApp.FONT_TODAYNOWSELECOLOR[theme]);
		mFontSunColor = Color.parseColor(ConstApp.FONT_SUNCOLOR[theme]);
		mFontSatColor = Color.parseColor(ConstApp.FONT_SATCOLOR[theme]);
		mFontNoColor = Color.parseColor(ConstApp.FONT_NOCOLOR[theme]);
		mTodayTitleColor = Color.parseColor(ConstApp.TODAYTITLECOLOR[theme]);
		mTodayTitle_FontColor = Color.parseColor(ConstApp.TODAYTITLE_FONTCOLOR[theme]);
		mBuyMainBackColor = Color.parseColor(ConstApp.BUYMAINBACKCOLOR[theme]);
	}

	/**
	 * The country code comes from the current configuration locale. Holidays are both stored and
	 * queried under this code.
	 */
	private static String getCountry(Context context) {
		return context.getResources().getConfiguration().locale.getCountry();
	}

	/**
	 * hiduke is compared as a string, which orders correctly because getHolidayGoogleSub stores it
	 * as yyyy-MM-dd. Both ends of the range are inclusive.
	 */
	private static List<Holiday> listHoliday(Context context, String from, String to) {
		return new HolidayDao(context).list("locale = ? and hiduke >= ? and hiduke <= ?",
				new String[]{getCountry(context), from, to});
	}

	/**
	 * 期間内の休日（未登録なら取得タスクを開始）
	 */
	public List<Holiday> getHoliday(Context context, String from, String to) {
		List<Holiday> list = listHoliday(context, from, to);
		// An empty period starts a background fetch but still returns the empty list at once.
		// Holidays appear only after the fetch saves them and the month is redrawn.
		if (list.isEmpty()) {
			new HolidayReqTask(context, from, to).execute();
		}
		return list;
	}

	/**
	 * 国別の祝日カレンダー(iCalendar)を取得する（ワーカースレッド）
	 */
	public String getHolidayGoogle(Context context, String from, String to) throws InterruptedException {
		String url = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("holidayurl_key", context.getString(R.string.holidayurl_def));
		GetHtmlCmn gethtml = new GetHtmlCmn();
		// The {country} placeholder in the URL preference is replaced with the lowercase country
		// code, so "JP" becomes "jp".
		gethtml.setUrl(url.replace("{country}", getCountry(context).toLowerCase()));
		gethtml.start();
		// Waits at most 10 seconds for the download thread. getSorce returns "" if the body has
		// not been stored by then.
		gethtml.join(10000);
		return gethtml.getSorce();
	}

	/**
	 * 取得した祝日のうち期間内のものを登録する（UIスレッド）
	 */
	public void getHolidayGoogleSub(Context context, String from, String to, String raw) {
		// Returns early when the period already has holidays, so a repeated fetch saves no
		// duplicates.
		if (!listHoliday(context, from, to).isEmpty()) {
			return;
		}
		HolidayDao dao = new HolidayDao(context);
		String hiduke = "";
		String summary = "";
		int saved = 0;
		// The split accepts both LF and CRLF line ends; iCalendar text normally uses CRLF.
		for (String line : raw.split("\r?\n")) {
			if (line.startsWith("DTSTART")) {
				// Takes the text after the first colon, so both "DTSTART:" and
				// "DTSTART;VALUE=DATE:" lines yield yyyyMMdd. That value is then reshaped to
				// yyyy-MM-dd.
				String date = line.substring(line.indexOf(':') + 1);
				hiduke = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
			} else if (line.startsWith("SUMMARY")) {
				summary = line.substring(line.indexOf(':') + 1);
			} else if (line.startsWith("END:VEVENT") && hiduke.compareTo(from) >= 0 && hiduke.compareTo(to) <= 0) {
				Holiday holiday = new Holiday();
				holiday.setLocale(getCountry(context));
				holiday.setHiduke(hiduke);
				holiday.setContent(summary);
				dao.save(holiday);
				saved++;
			}
		}
		// 登録した祝日を表示中の月に反映（未登録なら再取得になるので描き直さない）
		if (saved > 0 && context instanceof MainActivity) {
			((MainActivity) context).setData(MainActivity.INICAL);
		}
	}

	// 広告設定（各ネットワークのIDは仮の値）
	public int getFree() {
		// These three getters return Android resource or view IDs that the caller resolves, not
		// the values themselves.
		return R.string.FREE;
	}

	public int getAppid() {
		return R.string.appid;
	}

	public int getAds() {
		return R.id.ads;
	}

	public String getADMOB() {
		return "admob-unit-id";
	}

	public String getFluct() {
		return "fluct-unit-id";
	}

	public String getADSTIR() {
		return "adstir-media-id";
	}

	public String getSEARCHTERIA_ID() {
		return "0";
	}

	public String getNEND_APIKEY() {
		return "nend-apikey";
	}

	public String getNEND_IAPIKEY() {
		return "nend-iapikey";
	}

	public int getNEND_SPOTID() {
		return 0;
	}

	public int getNEND_ISPOTID() {
		return 0;
	}

	public String getIMOBILE_publishId() {
		return "0";
	}

	public int getIMOBILE_mediaId() {
		return 0;
	}

	public int getIMOBILE_spotId() {
		return 0;
	}

	public int getIMOBILE_ImediaId() {
		return 0;
	}

	public int getIMOBILE_IspotId() {
		return 0;
	}
}
