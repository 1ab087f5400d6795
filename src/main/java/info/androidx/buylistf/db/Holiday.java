/*
 * Holds one row of the holiday table: a locale, a date and a text, plus the row id. The COLUMN_*
 * constants name the SQL columns that DatabaseOpenHelper creates and indexes by locale and date.
 * The *_NAME constants give a paired label for each column; only calenid and date differ from the
 * column names.
 */
package info.androidx.buylistf.db;

import java.io.Serializable;

public class Holiday implements Serializable {

    public static final String TABLE_NAME = "holiday";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_LOCALE = "locale";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_HIDUKE = "hiduke";

    public static final String COLUMN_ID_NAME = "calenid";
    public static final String COLUMN_LOCALE_NAME = "locale";
    public static final String COLUMN_CONTENT_NAME = "content";
    public static final String COLUMN_HIDUKE_NAME = "date";

    /**
     * rowid is null until the row is stored; the text fields start as empty strings through ini.
     */
    private Long rowid = null;
    private String locale = null;
    private String content = null;
    private String hiduke = null;

    public Holiday() {
        super();
        ini();
    }

    public void ini () {
        this.locale = "";
        this.content = "";
        this.hiduke = "";
    }

    public Long getRowid() {
        return this.rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    public String getLocale() {
        return this.locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * The content and date getters both replace a null with an empty string and keep it before
     * returning.
     */
    public String getContent() {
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

    public void setHiduke(String hiduke) {
        this.hiduke = hiduke;
    }

    /**
     * Joins locale, content and date with no separator; if setLocale(null) was called,
     * StringBuilder appends the text null for the locale.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getLocale());
        sb.append(this.getContent());
        sb.append(this.getHiduke());
        return sb.toString();
    }
}
