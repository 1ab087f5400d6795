/*
 * Creates and migrates the SQLite schema for the memo, purchase, holiday, purchase-detail and item
 * tables, and seeds the item table when the database is first created. The framework calls
 * onCreate when the database file does not exist yet, and onUpgrade when the stored version is
 * older than 3. Both run their DDL inside one transaction, so a statement that throws rolls back
 * the whole batch. During creation, insertSample uses copySample to copy a locale-specific asset
 * into the app's data directory, then parses that file and inserts one item row per line through
 * the same database handle.
 */
package info.androidx.buylistf.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseOpenHelper extends SQLiteOpenHelper {
    /**
     * Any helper built from this class opens this same file under the app's database directory.
     */
    public static final String DB_NAME = "BUYLIST.db";

    /**
     * Count of lines read by the latest insertSample run; it is reset to zero at the start of each
     * run.
     */
    private int mFileRecs;

    private Context mContext;
    /**
     * Assigned only in onCreate, so it stays null until the schema is first built; insertSample
     * needs it to turn an Item into column values.
     */
    private ItemDao mItemDao;

    public DatabaseOpenHelper(Context context) {
        // Schema version 3: a fresh install goes through onCreate, while a database stored at
        // version 1 or 2 goes through onUpgrade.
        super(context, DB_NAME, null, 3);
        mContext = context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Created here because insertSample, called later in this method, uses it.
        mItemDao = new ItemDao(mContext);
        // Everything up to setTransactionSuccessful commits together; if any execSQL throws,
        // endTransaction in the finally block rolls back every table and index created so far.
        db.beginTransaction();
        try {
            StringBuilder sbDayMemo = new StringBuilder();
            // Keep this column order (_id, title, content, hiduke, checka, mark), because
            // DayMemoDao.getRecord reads the columns by position; onUpgrade repeats the same
            // definition.
            sbDayMemo
                    .append("create table ").append(DayMemo.TABLE_NAME).append(" (")
                    .append("_id integer primary key autoincrement not null,")
                    .append(DayMemo.COLUMN_TITLE).append(" text,")
                    .append(DayMemo.COLUMN_CONTENT).append(" text,")
                    .append(DayMemo.COLUMN_HIDUKE).append(" text,")
                    .append(DayMemo.COLUMN_CHECK).append(" text,")
                    .append(DayMemo.COLUMN_MARK).append(" text")
                    .append(")");
            db.execSQL(sbDayMemo.toString());

            StringBuilder sbBuy = new StringBuilder();
            // The buy, buydetail and item tables use literal names instead of constants, so any
            // code that queries them must spell them the same way.
            sbBuy
                    .append("create table ").append("buy").append(" (")
                    .append("_id integer primary key autoincrement not null,")
                    .append("title").append(" text,")
                    .append("content").append(" text,")
                    .append("hiduke").append(" text,")
                    .append("sumprice").append(" text")
                    .append(")");
            db.execSQL(sbBuy.toString());

            // Holiday rows hold a locale, a date and a text; the composite index further down
            // covers lookups by locale and date.
            StringBuilder sbHoliday = new StringBuilder();
            sbHoliday
                    .append("create table ").append(Holiday.TABLE_NAME).append(" (")
                    .append("_id integer primary key autoincrement not null,")
                    .append(Holiday.COLUMN_LOCALE).append(" text,")
                    .append(Holiday.COLUMN_HIDUKE).append(" text,")
                    .append(Holiday.COLUMN_CONTENT).append(" text")
                    .append(")");
            db.execSQL(sbHoliday.toString());

            // shopid and itemid are plain integer columns with no declared constraint; lookups on
            // them are served by the two indexes created further down.
            StringBuilder sbBuydetail = new StringBuilder();
            sbBuydetail
                    .append("create table ").append("buydetail").append(" (")
                    .append("_id integer primary key autoincrement not null,")
                    .append("shopid").append(" integer,")
                    .append("name").append(" text,")
                    .append("itemid").append(" integer,")
                    .append("number").append(" integer,")
                    .append("amount").append(" real,")
                    .append("checka").append(" text,")
                    .append("weight").append(" real")
                    .append(")");
            db.execSQL(sbBuydetail.toString());


            // Index on the memo date column, so date-filtered and date-ordered queries avoid a
            // full scan; DayMemoDao sorts by this column by default.
            StringBuilder sbDayMemoCmd = new StringBuilder();
            sbDayMemoCmd.append("create index ");
            sbDayMemoCmd.append("daymemohiduke");
            sbDayMemoCmd.append(	" on " );
            sbDayMemoCmd.append(DayMemo.TABLE_NAME);
            sbDayMemoCmd.append(" (");
            sbDayMemoCmd.append(DayMemo.COLUMN_HIDUKE);
            sbDayMemoCmd.append(")");
            db.execSQL(sbDayMemoCmd.toString());

            // The seed rows from insertSample land here and fill only name and subname.
            StringBuilder sbItem = new StringBuilder();
            sbItem
                    .append("create table ").append("item").append(" (")
                    .append("_id integer primary key autoincrement not null,")
                    .append("name").append(" text,")
                    .append("subname").append(" text")
                    .append(")");
            db.execSQL(sbItem.toString());

            StringBuilder sbBuyCmd = new StringBuilder();
            sbBuyCmd.append("create index ");
            sbBuyCmd.append("buyhiduke");
            sbBuyCmd.append(" on ");
            sbBuyCmd.append("buy");
            sbBuyCmd.append(" (");
            sbBuyCmd.append("hiduke");
            sbBuyCmd.append(")");
            db.execSQL(sbBuyCmd.toString());

            // The composite index has locale first, so it serves queries that filter on locale
            // alone or on locale plus date, but not on date alone.
            StringBuilder sbHolidayCmd = new StringBuilder();
            sbHolidayCmd.append("create index ");
            sbHolidayCmd.append("holidayhiduke");
            sbHolidayCmd.append(" on ");
            sbHolidayCmd.append(Holiday.TABLE_NAME);
            sbHolidayCmd.append(" (");
            sbHolidayCmd.append(Holiday.COLUMN_LOCALE);
            sbHolidayCmd.append(",");
            sbHolidayCmd.append(Holiday.COLUMN_HIDUKE);
            sbHolidayCmd.append(")");
            db.execSQL(sbHolidayCmd.toString());

            // name comes first, so this index also serves lookups and ordering by name alone.
            StringBuilder sbItemCmd = new StringBuilder();
            sbItemCmd.append("create index ");
            sbItemCmd.append("itemname");
            sbItemCmd.append(" on " );
            sbItemCmd.append("item");
            sbItemCmd.append(" (");
            sbItemCmd.append("name");
            sbItemCmd.append(",");
            sbItemCmd.append("subname");
            sbItemCmd.append(")");
            db.execSQL(sbItemCmd.toString());

            StringBuilder sbBuyDetCmd = new StringBuilder();
            sbBuyDetCmd.append("create index ");
            sbBuyDetCmd.append("buydetailshopid");
            sbBuyDetCmd.append(" on " );
            sbBuyDetCmd.append("buydetail");
            sbBuyDetCmd.append(" (");
            sbBuyDetCmd.append("shopid");
            sbBuyDetCmd.append(")");
            db.execSQL(sbBuyDetCmd.toString());

            StringBuilder sbBuyDetFkeyCmd = new StringBuilder();
            sbBuyDetFkeyCmd.append("create index ");
            sbBuyDetFkeyCmd.append("buydetailitemid");
            sbBuyDetFkeyCmd.append(" on " );
            sbBuyDetFkeyCmd.append("buydetail");
            sbBuyDetFkeyCmd.append(" (");
            sbBuyDetFkeyCmd.append("itemid");
            sbBuyDetFkeyCmd.append(")");
            db.execSQL(sbBuyDetFkeyCmd.toString());

            // Seeding runs inside the same transaction through this db handle. insertSample
            // catches its own exceptions, so a missing or unreadable asset leaves the item table
            // empty but the schema still commits.
            insertSample(db);

            /* トランザクション成功 */
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Only the 1→3 and 2→3 steps are handled; any other version pair leaves the schema unchanged.
     * A version-1 database gets the two buydetail indexes plus the daymemo table and its index,
     * while a version-2 database gets only the daymemo table and its index.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion==1 && newVersion==3){
            /* トランザクション開始 */
            db.beginTransaction();

            try {
                // These statements repeat onCreate's definitions word for word; keep both copies
                // in sync when changing a table or index, so upgraded and freshly created
                // databases match.
                StringBuilder sbBuyDetCmd = new StringBuilder();
                sbBuyDetCmd.append("create index ");
                sbBuyDetCmd.append("buydetailshopid");
                sbBuyDetCmd.append(" on " );
                sbBuyDetCmd.append("buydetail");
                sbBuyDetCmd.append(" (");
                sbBuyDetCmd.append("shopid");
                sbBuyDetCmd.append(")");
                db.execSQL(sbBuyDetCmd.toString());

                StringBuilder sbBuyDetFkeyCmd = new StringBuilder();
                sbBuyDetFkeyCmd.append("create index ");
                sbBuyDetFkeyCmd.append("buydetailitemid");
                sbBuyDetFkeyCmd.append(" on " );
                sbBuyDetFkeyCmd.append("buydetail");
                sbBuyDetFkeyCmd.append(" (");
                sbBuyDetFkeyCmd.append("itemid");
                sbBuyDetFkeyCmd.append(")");
                db.execSQL(sbBuyDetFkeyCmd.toString());

                StringBuilder sbDayMemo = new StringBuilder();
                sbDayMemo
                        .append("create table ").append(DayMemo.TABLE_NAME).append(" (")
                        .append("_id integer primary key autoincrement not null,")
                        .append(DayMemo.COLUMN_TITLE).append(" text,")
                        .append(DayMemo.COLUMN_CONTENT).append(" text,")
                        .append(DayMemo.COLUMN_HIDUKE).append(" text,")
                        .append(DayMemo.COLUMN_CHECK).append(" text,")
                        .append(DayMemo.COLUMN_MARK).append(" text")
                        .append(")");
                db.execSQL(sbDayMemo.toString());

                StringBuilder sbDayMemoCmd = new StringBuilder();
                sbDayMemoCmd.append("create index ");
                sbDayMemoCmd.append("daymemohiduke");
                sbDayMemoCmd.append(	" on " );
                sbDayMemoCmd.append(DayMemo.TABLE_NAME);
                sbDayMemoCmd.append(" (");
                sbDayMemoCmd.append(DayMemo.COLUMN_HIDUKE);
                sbDayMemoCmd.append(")");
                db.execSQL(sbDayMemoCmd.toString());
                
                /* トランザクション成功 */
                db.setTransactionSuccessful();

            } finally {
                db.endTransaction();
            }

        }
        if (oldVersion==2 && newVersion==3){
            /* トランザクション開始 */
            db.beginTransaction();

            try {
                // This is the same daymemo definition as in onCreate; DayMemoDao's positional
                // column reads depend on this column order.
                StringBuilder sbDayMemo = new StringBuilder();
                sbDayMemo
                        .append("create table ").append(DayMemo.TABLE_NAME).append(" (")
                        .append("_id integer primary key autoincrement not null,")
                        .append(DayMemo.COLUMN_TITLE).append(" text,")
                        .append(DayMemo.COLUMN_CONTENT).append(" text,")
                        .append(DayMemo.COLUMN_HIDUKE).append(" text,")
                        .append(DayMemo.COLUMN_CHECK).append(" text,")
                        .append(DayMemo.COLUMN_MARK).append(" text")
                        .append(")");
                db.execSQL(sbDayMemo.toString());

                StringBuilder sbDayMemoCmd = new StringBuilder();
                sbDayMemoCmd.append("create index ");
                sbDayMemoCmd.append("daymemohiduke");
                sbDayMemoCmd.append(	" on " );
                sbDayMemoCmd.append(DayMemo.TABLE_NAME);
                sbDayMemoCmd.append(" (");
                sbDayMemoCmd.append(DayMemo.COLUMN_HIDUKE);
                sbDayMemoCmd.append(")");
                db.execSQL(sbDayMemoCmd.toString());
                
                /* トランザクション成功 */
                db.setTransactionSuccessful();

            } finally {
                db.endTransaction();
            }

        }
    }

    /**
     * Builds the item seed rows. It picks the asset by the device's country code, copies it to
     * item.txt in the app's data directory, and reads that file as comma-separated lines. Each
     * line becomes one Item, with field 0 as its name and field 1 as its subname; any further
     * fields are ignored. For example, the line apple,fruit inserts name apple and subname fruit.
     */
    private void insertSample(SQLiteDatabase db) {
        try {
            ContentValues insertval;
            String[] nextLine;
            String localItemFileName = mContext.getApplicationInfo().dataDir + "/item.txt";

            // localeが日本の場合は、JPitem.txt をアプリのデータディレクトリにコピーする。
            // localeが日本以外の場合は、USitem.txt をアプリのデータディレクトリにコピーする。
            String stocation = mContext.getResources().getConfiguration().locale.getCountry();
            // Only the exact country code JP selects the Japanese list; every other country falls
            // back to the US list.
            if (stocation.equals("JP") ) {
                copySample("JPitem.txt",localItemFileName);
            } else {
                copySample("USitem.txt",localItemFileName);
            }

            int intcnt;
            mFileRecs = 0;
            CSVReader reader = null;
            // Reads the copied file rather than the asset stream, so a copy that produced no file
            // shows up here as FileNotFoundException and is logged below.
            reader = new CSVReader(new FileReader(localItemFileName),',');
            while ( (nextLine=reader.readNext()) != null) {
                mFileRecs++;        //読み込み件数カウントアップ
                if (mFileRecs > 0)  {
                    Item item = new Item();
                    // The field position counter is reset for each line, so every line maps its
                    // own first two fields.
                    intcnt = 0;
                    for (String koumoku:nextLine) {
                        switch (intcnt) {
                            case 0:
                                item.setName(koumoku);
                                break;
                            case 1:
                                item.setSubname(koumoku);
                                break;
                        }
                        intcnt++;
                    }
                    // setValue turns the Item into ContentValues. The insert goes through the
                    // onCreate handle rather than a separately opened database, so it joins the
                    // open transaction.
                    insertval = mItemDao.setValue(item);
                    db.insert("item", null, insertval);
                }
            }
            reader.close();
        } catch (FileNotFoundException e) {
            Log.e("DEBUGTAG", "FileNotFoundException", e);
        } catch (IOException e) {
            Log.e("DEBUGTAG", "IOException", e);
        } catch (Exception e) {
            Log.e("DEBUGTAG", "Exception", e);
        }
    }

    /**
     * Copies an asset byte for byte to an absolute path and overwrites any existing file, since
     * append is false. Data moves in 1024-byte chunks until read returns -1; a 2500-byte asset is
     * written as 1024, 1024 and 452 bytes. Any exception is only printed, so the caller sees no
     * failure.
     */
    private void copySample (String inFileName, String outFileName) {
        try {
            AssetManager mngAssets = mContext.getResources().getAssets();
            InputStream input = mngAssets.open(inFileName);
            FileOutputStream output = new FileOutputStream(outFileName,false);

            byte[] readBuffer = new byte[1024];
            int readBufferSize = 0;

            while (-1 != (readBufferSize = input.read(readBuffer))) {
                output.write(readBuffer, 0, readBufferSize);
            }

            output.close();
            input.close();

        } catch (Exception ce) {
            ce.printStackTrace();
        }
    }
}
