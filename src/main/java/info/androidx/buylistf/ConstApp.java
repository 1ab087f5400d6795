/*
 * Holds color tables as #RRGGBB hex strings, plus a table of weekday name string resources. Every
 * table has exactly seven entries, so an index valid for one is valid for all, and WEEKNANME runs
 * from Sunday at 0 to Saturday at 6. Several tables repeat the same values, for example
 * CALENDERTITLE_FONTCOLOR, CALENDERTITLESUNCOLOR, FONT_SUNCOLOR and TODAYTITLECOLOR, or
 * FONT_WEEKTITLESUNCOLOR and TODAYTITLE_FONTCOLOR. Each is a separate literal, so editing one does
 * not change the others. The arrays are final references only, and writing an element changes it
 * for every reader.
 */
package info.androidx.buylistf;

/**
 * アプリ定数
 *
 */
public class ConstApp {
	/** 共通:カレンダ背景色 */
	public static final String[] CALENDERBACKCOLOR = {
		"#FFF2F2",
		"#FFF2F2",
		"#ffffff",
		"#ffffff",
		"#ffffff",
		"#FFF2F2",
		"#FFF2F2"
	};
	/** 共通:リスト背景色 */
	public static final String[] CALENDERLISTBACKCOLOR = {
		"#FFF2F2",
		"#FFF2F2",
		"#FAEBBC",
		"#FAD1D1",
		"#BECDFD",
		"#FFF2F2",
		"#FFF2F2"
	};
	/** 共通:カレンダ 日付文字色 */
	public static final String[] CALENDERTITLE_FONTCOLOR= {
		"#B35900",
		"#8ABF00",
		"#B5D900",
		"#CC0000",
		"#003378",
		"#B45A6E",
		"#6C4D73"
	};
	/** 共通:タイトル背景色 */
	public static final String[] CALENDERTITLECOLOR = {
		"#8C8C8C",
		"#8C8C8C",
		"#8C8C8C",
		"#8C8C8C",
		"#8C8C8C",
		"#8C8C8C",
		"#8C8C8C"
	};
	/** 共通:カレンダ 年月文字色 */
	public static final String[] FONT_WEEKTITLECOLOR= {
		"#ffffff",
		"#ffffff",
		"#FFF2F2",
		"#ffffff",
		"#ffffff",
		"#FFF2F2",
		"#FFF2F2"
	};
	/** 共通:日付文字色 */
	public static final String[] CALENDERTITLESUNCOLOR= {
		"#B35900",
		"#8ABF00",
		"#B5D900",
		"#CC0000",
		"#003378",
		"#B45A6E",
		"#6C4D73"
	};
	/** 共通:日付文字色 */
	public static final String[] FONT_WEEKTITLESUNCOLOR= {
		"#ffffff",
		"#ffffff",
		"#000000",
		"#ffffff",
		"#ffffff",
		"#FFF2F2",
		"#FFF2F2"
	};	
	/** 共通:日付文字色 */
	public static final String[] CALENDERTITLESATCOLOR= {
		"#664F2E",
		"#664F2E",
		"#664F2E",
		"#664F2E",
		"#664F2E",
		"#664F2E",
		"#664F2E"
	};
	/** 共通:日付文字色 */
	public static final String[] FONT_WEEKTITLESATCOLOR= {
		"#ffffff",
		"#ffffff",
		"#FFF2F2",
		"#ffffff",
		"#ffffff",
		"#FFF2F2",
		"#FFF2F2"
	};		
	/** 共通:カレンダ TODOあり色 */
	public static final String[] TODOCOLOR = {
		"#D9850E",
		"#A7BF69",
		"#FABC00",
		"#FA6C6C",
		"#136DE8",
		"#FFBEBE",
		"#B480BF"
	};
	/** 共通 ETC TODOあり色 */
	public static final String[] ETCTODOCOLOR = {
		"#FAB4FF",
		"#FAB4FF",
		"#FAB4FF",
		"#FAB4FF",
		"#FAB4FF",
		"#FAB4FF",
		"#FAB4FF"
	};
	/** 共通:カレンダ TODOなし色 */
	public static final String[] NOTODOCOLOR = {
		"#ffffff",
		"#ffffff",
		"#ffffff",
		"#ffffff",
		"#ffffff",
		"#FFF2F2",
		"#FFF2F2"
	};
	/** 共通:カレンダ 色なし */
	public static final String[] NOCOLOR = {
		"#ffffff",
		"#ffffff",
		"#FAEBBC",
		"#FADADA",
		"#ffffff",
		"#FFF2F2",
		"#FFF2F2"
	};
	/** 共通:カレンダ 今日文字の色 */
	public static final String[] FONT_TODAYCOLOR = {
		"#000000",
		"#000000",
		"#000000",
		"#000000",
		"#000000",
		"#000000",
		"#000000"
	};
	/** 共通:カレンダ 今日文字の色 */
	public static final String[] FONT_TODAYNOWCOLOR = {
		"#4256FF",
		"#4256FF",
		"#4256FF",
		"#4256FF",
		"#4256FF",
		"#4256FF",
		"#4256FF"
	};	
	/** 共通:カレンダ 今日文字の色 */
	public static final String[] FONT_TODAYNOWSELECOLOR = {
		"#4256FF",
		"#4256FF",
		"#4256FF",
		"#4256FF",
		"#76D0FD",
		"#4256FF",
		"#1421FD"
	};	

	/** 日曜日文字の色 */
	public static final String[] FONT_SUNCOLOR = {
		"#B35900",
		"#8ABF00",
		"#B5D900",
		"#CC0000",
		"#003378",
		"#B45A6E",
		"#6C4D73"
	};

	/** 土曜日文字の色 */
	public static final String[] FONT_SATCOLOR ={
		"#664F2E",
		"#664F2E",
		"#664F2E",
		"#664F2E",
		"#664F2E",
		"#664F2E",
		"#664F2E"
	};
	/** 土日以外の文字の色 */
	public static final String[] FONT_NOCOLOR = {
		"#000000",
		"#000000",
		"#000000",
		"#000000",
		"#000000",
		"#000000",
		"#000000"
	};
	/** 共通:タイトル背景色 */
	public static final String[] TODAYTITLECOLOR = {
		"#B35900",
		"#8ABF00",
		"#B5D900",
		"#CC0000",
		"#003378",
		"#B45A6E",
		"#6C4D73"
	};
	/** 共通:タイトル背景色 */
	public static final String[] TODAYTITLE_FONTCOLOR = {
		"#ffffff",
		"#ffffff",
		"#000000",
		"#ffffff",
		"#ffffff",
		"#FFF2F2",
		"#FFF2F2"
	};
	public static final String[] BUYMAINBACKCOLOR = {
		"#D9850E",
		"#A7BF69",
		"#FABC00",
		"#FA6C6C",
		"#136DE8",
		"#FFBEBE",
		"#B480BF"
	};

	/* 0:日～ 6:土 */
	public static final Integer[] WEEKNANME = {
		R.string.sun,
		R.string.mon,
		R.string.tue,
		R.string.wed,
		R.string.thu,
		R.string.fri,
		R.string.sat
	};
}
