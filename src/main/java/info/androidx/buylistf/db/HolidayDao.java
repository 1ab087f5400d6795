/*
 * Reads and writes rows of the holiday table through a DatabaseOpenHelper built from the given
 * Context. Each public method opens its own database connection and closes it in a finally block,
 * so no connection is held between calls. save turns a Holiday into column values with setValue,
 * inserts or updates depending on whether it has a row id, and then re-reads the row through
 * load(Long). Every read turns cursor rows into Holiday objects through getRecord, which reads
 * columns by position rather than by name.
 */
package info.androidx.buylistf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * データベースアクセスクラス
 * 
 */
public class HolidayDao {
	/** データベース接続ヘルバー */
	private DatabaseOpenHelper helper = null;
	
	/**
	 * 
	 * コンストラクタ
	 * @param context DBにアクセスするActivityからゲットしたApplicationContext
	 */
	public HolidayDao(Context context){
		// One helper per DAO instance; every method asks it for a database and closes that
		// database before returning.
		helper = new DatabaseOpenHelper(context);
	}
	/**
	 * Maps only the three data columns; _id is left out, so insert lets SQLite assign it and
	 * update never changes it.
	 */
	public ContentValues setValue(Holiday holiday){
		ContentValues values = new ContentValues();
		values.put("locale", holiday.getLocale());
		values.put("content", holiday.getContent());
		values.put("hiduke", holiday.getHiduke());
		return values;
	}
	public String getDirectInsert(Holiday holiday){
		StringBuilder createSql = new StringBuilder();
		createSql.append("insert into holiday("); 
		createSql.append("_id," );
		createSql.append("locale," );
		createSql.append("content," );
		createSql.append("hiduke," );
		createSql.append(") VALUES (");
		createSql.append(holiday.getRowid() + "," );
		createSql.append("'" + holiday.getLocale() + "'," );
		createSql.append("'" + holiday.getContent() + "'," );
		createSql.append("'" + holiday.getHiduke() + "'," );
		createSql.append(")" );
		
		return "insert into holidayder (_id,title) values (99,'aaa')";
	}
    /**
     * 
     * レコードを保存する
     * @param holiday ValueObject
     */
    public Holiday save(Holiday holiday) {
        // データベースに接続(書き込み可能)
        SQLiteDatabase db = helper.getWritableDatabase();
        Holiday resultholiday;
        try {
            ContentValues values = setValue(holiday);
            // A null row id is the only signal for a new record; any non-null id takes the update
            // path, even when no row has that id, in which case zero rows change.
            Long rowid = holiday.getRowid();
            if(rowid == null){
                // 主キーが発番されていない場合は新規データ作成
                rowid = db.insert("holiday", null, values);
            }else{
            	// 主キーが発番されている(データが存在する)場合は、データを更新
            	db.update("holiday", values, "_id=?", new String[]{String.valueOf(rowid)});
            }
            // 登録(更新)したデータを取り込む
            resultholiday = load(rowid);
        } finally {
            // データベースの接続を解除
            db.close();
        }
        // Holds the row as stored after the write, or null when load finds no row for the id.
        return resultholiday;
    }
    /**
     * 
     * レコードを削除する
     * @param holiday ValueObject
     */
    public void delete(Holiday holiday) {
        // データベースに接続(書き込み可能)
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // Deletes by primary key only; the other fields of the passed Holiday are not
            // consulted.
            db.delete("holiday", "_id=?", new String[]{String.valueOf(holiday.getRowid())});
        } finally {
            // データベースの接続を解除
            db.close();
        }
    }
    /**
     * 
     * レコードを1件取得する
     * @param rowid PKのrowid
     * @return holiday ValueObject
     */
    public Holiday load(Long rowid) {
        // データベースに接続(読み込みのみ)
        SQLiteDatabase db = helper.getReadableDatabase();
        Holiday holiday = null;
        try {
            // A null projection selects every column, which keeps the column layout that getRecord
            // reads by index.
            Cursor cursor = db.query("holiday", null, "_id=?", new String[]{String.valueOf(rowid)}, null, null, null);
            cursor.moveToFirst();
            // An empty cursor leaves holiday null, so callers of this variant must check for null.
            if (!cursor.isAfterLast()) {
            	holiday = getRecord(cursor);
            }
            cursor.close();
        } finally {
            // データベースの接続を解除
            db.close();
        }
        return holiday;
    }
    /**
     * 
     * レコードを1件取得する
     * @param where 検索SQLのwhere句部分
     * @param param 検索SQLのパラメータ(可変長)
     * @return holiday ValueObject
     */
    public Holiday load(String where, String[] param) {
        // データベースに接続(読み込みのみ)
        SQLiteDatabase db = helper.getReadableDatabase();
        // Unlike load(Long), this variant starts with an empty Holiday, so a missing row or a
        // caught exception returns an object with unset fields instead of null.
        Holiday holiday = new Holiday();
        try {
            Cursor cursor = db.query("holiday", null, where, param, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
            	// Only the first matching row is used; since no sort is passed, which row comes
            	// first among several matches is not fixed.
            	holiday = getRecord(cursor);
            }
            cursor.close();
        }catch(Exception e){
            // Query errors, such as a malformed where clause, are logged and not rethrown.
            Log.e("error -- ", e.toString(), e);
        }finally {
            // データベースの接続を解除
            db.close();
        }
        return holiday;
    }
    /**
     * 
     * レコードを抽出する
     * @return holiday ValueObjectのList
     */
    public List<Holiday> list() {
        // データベースに接続(読み込みのみ)
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            // Sorted by _id; exceptions here are not caught and propagate after the finally block
            // closes the database.
            Cursor cursor = db.query("holiday", null, null, null, null, null, "_id");
            List<Holiday> holidayList = new ArrayList<Holiday>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	holidayList.add(getRecord(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            // Returning inside try still runs the finally block, so the database is closed after
            // the list is built.
            return holidayList;
        } finally {
            // データベースの接続を解除
            db.close();
        }
    }
    /**
     * 
     * レコードを抽出する
     * @param where  検索SQLのwhere句部分
     * @param param 検索SQLのパラメータ(可変長)
     * @return holisday ValueObjectのList
     */
    public List<Holiday> list(String where, String[] param) {
        // データベースに接続(読み込みのみ)
        SQLiteDatabase db = helper.getReadableDatabase();
        
        List<Holiday> list = new ArrayList<Holiday>();
        try {
            // Sorted by hiduke; on an exception the rows read so far stay in the list and are
            // returned.
            Cursor cursor = db.query("holiday", null, where, param, null, null, "hiduke");
            
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	list.add(getRecord(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }catch(Exception e){
            Log.e("error -- ", e.toString(), e);
        }finally {
            // データベースの接続を解除
            db.close();
        }
        return list;
    }
    /**
     * 
     * レコードを抽出する
     * @param where  検索SQLのwhere句部分
     * @param param 検索SQLのパラメータ(可変長)
     * @param sort 並び順(nullの場合はhiduke)
     * @return holisday ValueObjectのList
     */
    public List<Holiday> list(String where, String[] param, String sort) {
        // データベースに接続(読み込みのみ)
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null sort falls back to hiduke, matching list(where, param); any other value is passed
        // unchanged as the ORDER BY clause, e.g. "_id desc".
        if(sort == null) sort="hiduke";
        
        List<Holiday> list = new ArrayList<Holiday>();
        try {
            Cursor cursor = db.query("holiday", null, where, param, null, null, sort);
            
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	list.add(getRecord(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }catch(Exception e){
            Log.e("error -- ", e.toString(), e);
        }finally {
            // データベースの接続を解除
            db.close();
        }
        return list;
    }
    /**
     * 
     * 取得レコードからValueObjectを生成
     * @param cursor SQL結果
     * @return holiday ValueObject
     */
    private Holiday getRecord(Cursor cursor){
    	Holiday holiday = new Holiday();
    	// Columns are read by index (0 _id, 1 locale, 2 hiduke, 3 content), so this depends on the
    	// table's column order and not on the key order used in setValue.
    	holiday.setRowid(cursor.getLong(0));
    	holiday.setLocale(cursor.getString(1));
    	holiday.setHiduke(cursor.getString(2));
    	holiday.setContent(cursor.getString(3));

        return holiday;
    }
}
