/*
 * Holds one row of the daymemo table, plus date parts kept only in memory. The COLUMN_* constants
 * give the SQL column names used by DatabaseOpenHelper and DayMemoDao, and the *_NAME constants
 * give a paired label for each column. setHiduke fills the from-date parts by parsing the date
 * string, while the to-date parts change only through their own setters.
 */
package info.androidx.buylistf.db;

public class DayMemo {

    public static final String TABLE_NAME = "daymemo";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_HIDUKE = "hiduke";
    public static final String COLUMN_CHECK = "checka";
    public static final String COLUMN_MARK = "mark";

    /**
     * The labels differ from the column names for _id (calenid), hiduke (date) and checka (check);
     * the other labels match.
     */
    public static final String COLUMN_ID_NAME = "calenid";
    public static final String COLUMN_TITLE_NAME = "title";
    public static final String COLUMN_CONTENT_NAME = "content";
    public static final String COLUMN_HIDUKE_NAME = "date";
    public static final String COLUMN_CHECK_NAME = "check";
    public static final String COLUMN_MARK_NAME = "mark";

    /**
     * rowid stays null for a memo that has not been stored; DayMemoDao.save inserts when it is
     * null and updates otherwise.
     */
    private Long rowid = null;
    private String title = null;
    private String content = null;
    private String hiduke = null;
    private String checka = null;
    private String mark = null;
    /**
     * Not persisted, since DayMemoDao.setValue writes no column for it.
     */
    private String extetion = null;

    /**
     * Date parts are zero until set; fromy, fromm and fromd are also filled by setHiduke.
     */
    private int fromy;
    private int fromm;
    private int fromd;
    private int toy;
    private int tom;
    private int tod;

    /**
     * Defaults to false, so toString returns only the title unless setTostringLong(true) has been
     * called.
     */
    private boolean istostringLong ;

    public DayMemo() {
        super();
        ini();
    }

    /**
     * Resets every text field to an empty string and every date part to zero; rowid and the
     * toString mode are left unchanged.
     */
    public void ini () {
        this.title = "";
        this.content = "";
        this.hiduke = "";
        this.checka = "";
        this.mark = "";
        this.extetion = "";
        this.fromy = 0;
        this.fromm = 0;
        this.fromd = 0;
        this.toy = 0;
        this.tom = 0;
        this.tod = 0;
    }

    public void setTostringLong(boolean istostring) {
        // toStringするときに、ロングにするかどうかの制御
        this.istostringLong = istostring;
    }

    public Long getRowid() {
        return this.rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        // Turns a null, such as a NULL column read by the DAO, into an empty string and keeps it,
        // so callers can append or compare without null checks.
        if (this.content == null) { this.content = ""; }
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHiduke() {
        if (this.hiduke == null) { this.hiduke = ""; }
        return this.hiduke;
    }

    /**
     * For strings longer than 8 characters, the date parts are read from fixed positions:
     * characters 0-3 become the year, 5-6 the month and 8-9 the day, so both yyyy-mm-dd and
     * yyyy/mm/dd fill fromy, fromm and fromd. The separators at positions 4 and 7 are skipped, not
     * checked. A shorter string is stored without changing the date parts.
     */
    public void setHiduke(String hiduke) {
        this.hiduke = hiduke;
        if (hiduke.length()>8) {
            this.fromy =Integer.parseInt(hiduke.substring(0,4));
            this.fromm =Integer.parseInt(hiduke.substring(5,7));
            this.fromd =Integer.parseInt(hiduke.substring(8,10));
        }
    }

    public String getChecka() {
        return this.checka;
    }

    public void setChecka(String checka) {
        this.checka = checka;
    }

    public String getMark() {
        return this.mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getExtetion() {
        return this.extetion;
    }

    public void setExtetion(String extetion) {
        this.extetion = extetion;
    }

    public int getFromy() {
        return this.fromy;
    }

    public void setFromy(int year) {this.fromy = year;    }

    public int getFromm() {
        return this.fromm;
    }

    public void setFromm(int month) {this.fromm = month;    }

    public int getFromd() {
        return this.fromd;
    }

    public void setFromd(int day) {this.fromd = day;    }

    public int getToy() {
        return this.toy;
    }

    public void setToy(int toy) {
        this.toy = toy;
    }

    public int getTom() {
        return this.tom;
    }

    public void setTom(int tom) {
        this.tom = tom;
    }

    public int getTod() {
        return this.tod;
    }

    public void setTod(int tod) {
        this.tod = tod;
    }

    @Override
    public String toString() {
        // Long mode joins title, content and date with no separator between them; short mode uses
        // the title alone.
        StringBuilder sb = new StringBuilder();
        if (this.istostringLong) {
            sb.append(this.getTitle());
            sb.append(this.getContent());
            sb.append(this.getHiduke());
        } else {
            sb.append(this.getTitle());
        }
        return sb.toString();
    }
}
