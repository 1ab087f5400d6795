/*
 * Holds one buy record (title, content, date text and total price) plus the date split into
 * from/to year, month and day numbers, and the table and column names BuyDao stores it under. The
 * constructor calls ini, so every field except rowid starts empty or zero. setHiduke also fills
 * the from fields as a side effect. toString gives either the title alone or a longer joined form,
 * chosen by setTostringLong.
 */
package info.androidx.buylistf.db;

import java.io.Serializable;

/***
 * buyデータ
 *
 */
public class Buy implements Serializable {

	//id項目
	private Long rowid;

	/** タイトル */
	private String title;
	/** 内容 */
	private String content;
	/** 日付 yyyy/mm/dd形式で保存*/
	private String hiduke;
	/** 合計金額 */
	private float sumprice;
	/** 拡張データ */
	private String extetion;
	/** 日付from */
	private int fromy;
	private int fromm;
	private int fromd;
	/** 日付to */
	private int toy;
	private int tom;
	private int tod;

	/**
	 * Chooses the toString format; the constructor sets it false, so only the title is printed
	 * unless setTostringLong(true) is called.
	 */
	private boolean istostringLong;
	/**
	 * Leaves rowid untouched, so on a new object it stays null and BuyDao.save treats the record
	 * as new and inserts it.
	 */
	public void ini() {
		title  = "";
		content = "";
		hiduke = "";
		sumprice = 0;
		extetion = "";
		fromy=0;
		fromm=0;
		fromd=0;
		toy=0;
		tom=0;
		tod=0;
	}

	/** テーブル定義 */
	public static final String TABLE_NAME = "buy";
	/** カラム名 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ID_NAME = "calenid";  /* カレンダーid */
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_TITLE_NAME = "title";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_CONTENT_NAME = "content";
	public static final String COLUMN_HIDUKE = "hiduke";
	public static final String COLUMN_HIDUKE_NAME = "date";
	public static final String COLUMN_SUMPRICE = "sumprice";
	public static final String COLUMN_SUMPRICE_NAME = "sumprice";
	public static final String YESNO_UN = "U";
	public static final String YESNO_YES = "Y";
	public static final String YESNO_NO = "N";
	public Buy() {
		ini();
		this.istostringLong = false;
	}
	public void setTostringLong(boolean bol){
		this.istostringLong = bol;
	}
	/*** Getter/Setter */
	public Long getRowid() {
		return rowid;
	}
	public void setRowid(Long l) {
		this.rowid = l;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String s) {
		this.title = s;
	}
	public String getContent() {
		// A null content is replaced in the field itself, so later reads and BuyDao.setValue see
		// an empty string.
		if(content==null)
			content = "";
		return content;
	}
	public void setContent(String s) {
		this.content = s;
	}
	public String getHiduke() {
		if(hiduke==null)
			hiduke = "";
		return hiduke;
	}
	public void setHiduke(String s) {
		this.hiduke = s;
		// Only text longer than 8 characters is parsed, and it is read as yyyy/mm/dd: year from
		// positions 0–3, month from 5–6, day from 8–9. Shorter text leaves the from fields as they
		// were, and the to fields are never set here.
		if(s.length()>8) {
			fromy = Integer.parseInt(s.substring(0,4));
			fromm = Integer.parseInt(s.substring(5,7));
			fromd = Integer.parseInt(s.substring(8,10));
		}
	}
	public float getSumprice() {
		return sumprice;
	}
	public void setSumprice(float f) {
		this.sumprice = f;
	}
	public String getExtetion() {
		return extetion;
	}
	public void setExtetion(String s) {
		this.extetion = s;
	}
	public int getFromy() {
		return fromy;
	}
	public void setFromy(int i) {
		this.fromy = i;
	}
	public int getFromm() {
		return fromm;
	}
	public void setFromm(int i) {
		this.fromm = i;
	}
	public int getFromd() {
		return fromd;
	}
	public void setFromd(int i) {
		this.fromd = i;
	}
	public int getToy() {
		return toy;
	}
	public void setToy(int i) {
		this.toy = i;
	}
	public int getTom() {
		return tom;
	}
	public void setTom(int i) {
		this.tom = i;
	}
	public int getTod() {
		return tod;
	}
	public void setTod(int i) {
		this.tod = i;
	}

	@Override
	public String toString(){
		StringBuilder buf = new StringBuilder();
		// The long form joins title, content and date with no separator between them.
		if(istostringLong==true){
			/* 長い文字列に加工 */
			buf.append(this.getTitle());
			buf.append(this.getContent());
			buf.append(this.getHiduke());
		}else{
			/* 短い文字列に加工 */
			buf.append(this.getTitle());
		}
		return buf.toString();
	}
}
