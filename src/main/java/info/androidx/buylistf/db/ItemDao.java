/*
 * Reads and writes rows of the item table, each call opening a database from this DAO's
 * DatabaseOpenHelper and closing it in a finally block. save writes through setValue, inserting or
 * updating by whether a row id is set, and re-reads the row via load(Long). updateName and
 * deleteName act on every row with a given name. The list methods return Items sorted by _id or
 * name, and listItemGroup collapses rows that share a name into one Item carrying the count and
 * the largest _id.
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
public class ItemDao {
	/** データベース接続ヘルバー */
	private DatabaseOpenHelper helper = null;

	/**
	 * 
	 * コンストラクタ
	 * @param context DBにアクセスするActivityからゲットしたApplicationContext
	 */
	public ItemDao(Context context){
		helper = new DatabaseOpenHelper(context);
	}
	/**
	 * Only name and subname are written; _id is assigned by SQLite on insert and never changed by
	 * update.
	 */
	public ContentValues setValue(Item item){
		ContentValues values = new ContentValues();
		 values.put("name", item.getName());
		 values.put("subname", item.getSubname());
		return values;
	}
	public String getDirectInsert(Item item){
		StringBuilder createSql = new StringBuilder();
		createSql.append("insert into item("); 
		createSql.append("_id," );
		createSql.append("name," );
		createSql.append("subname," );
		createSql.append(") VALUES (");
		createSql.append(item.getRowid() + "," );
		createSql.append("'" + item.getName() + "'," );
		createSql.append("'" + item.getSubname() + "'," );
		createSql.append(")" );

		return "insert into shopder (_id,title) values (99,'aaa')";
	}
	/**
	 * 
	 * レコードを保存する
	 * @param item ValueObject
	 */
	public Item save(Item item) {
		// データベースに接続(書き込み可能)
		SQLiteDatabase db = helper.getWritableDatabase();
		Item resultItem;
		try {
			ContentValues values = setValue(item);
			Long rowid = item.getRowid();
			// A null row id is the only signal for a new record; a non-null id whose row is gone
			// updates zero rows and load then returns null.
			if(rowid == null){
				// 主キーが発番されていない場合は新規データ作成
				rowid = db.insert("item", null, values);
			}else{
				// 主キーが発番されている(データが存在する)場合は、データを更新
				db.update("item", values, "_id=?", new String[]{String.valueOf(rowid)});
			}
			// 登録(更新)したデータを取り込む
			resultItem = load(rowid);
		} finally {
			// データベースの接続を解除
			db.close();
		}
		return resultItem;
	} 
	/**
	 * Renames every item whose name equals name to toname; rows already named toname are
	 * untouched, so both groups end up under one name, and with no match nothing changes.
	 */
	public void updateName(String name, String toname) {	
	    SQLiteDatabase db = helper.getWritableDatabase();
		try {
	        ContentValues values = new ContentValues();
	        values.put("name", toname);
	        db.update("item", values, "name=?", new String[]{name});
		} finally {
            // データベースの接続を解除
            db.close();
        }
	}
	/**
	 * 
	 * レコードを削除する
	 * @param item ValueObject
	 */
	public void delete(Item item) {
		// データベースに接続(書き込み可能)
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Deletes by primary key only; other fields of the passed Item are ignored.
			db.delete("item", "_id=?", new String[]{String.valueOf(item.getRowid())});
		} finally {
			// データベースの接続を解除
			db.close();
		}
	}
	public void deleteName(String name) {
		// データベースに接続(書き込み可能)
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Removes every row with this exact name, not just one.
			db.delete("item", "name=?", new String[]{name});
		} finally {
			// データベースの接続を解除
			db.close();
		}
	}
	/**
	 * 
	 * レコードを1件取得する
	 * @param rowid PKのrowid
	 * @return item ValueObject
	 */
	public Item load(Long rowid) {
		// データベースに接続(読み込みのみ)
		SQLiteDatabase db = helper.getReadableDatabase();
		Item item = null;
		try {
			// A null projection selects all columns in table order, which getRecord reads by
			// index.
			Cursor cursor = db.query("item", null, "_id=?", new String[]{String.valueOf(rowid)}, null, null, null);
			cursor.moveToFirst();
			// An empty cursor leaves item null.
			if (!cursor.isAfterLast()) {
				item = getRecord(cursor);
			}
			cursor.close();
		} finally {
			// データベースの接続を解除
			db.close();
		}
		return item;
	}
	/**
	 * 
	 * レコードを1件取得する
	 * @param where 検索SQLのwhere句部分
	 * @param param 検索SQLのパラメータ(可変長)
	 * @return item ValueObject
	 */
	public Item load(String where, String[] param) {
		// データベースに接続(読み込みのみ)
		SQLiteDatabase db = helper.getReadableDatabase();
		// Starts from an empty Item, so a missing row or a caught exception returns an object with
		// unset fields instead of null.
		Item item = new Item();
		try {
			Cursor cursor = db.query("item", null, where, param, null, null, null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				item = getRecord(cursor);
			}
			cursor.close();
		}catch(Exception e){
			// Query errors are logged and not rethrown.
			Log.e("error -- ", e.toString(), e);
		}finally {
			// データベースの接続を解除
			db.close();
		}
		return item;
	}
	/**
	 * 
	 * レコードを抽出する
	 * @return item ValueObjectのList
	 */
	public List<Item> list() {
		// データベースに接続(読み込みのみ)
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Sorted by _id; exceptions propagate to the caller after the database is closed.
			Cursor cursor = db.query("item", null, null, null, null, null, "_id");
			List<Item> itemList = new ArrayList<Item>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				itemList.add(getRecord(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return itemList;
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
	 * @return item ValueObjectのList
	 */
	public List<Item> list(String where, String[] param) {
		// データベースに接続(読み込みのみ)
		SQLiteDatabase db = helper.getReadableDatabase();

		List<Item> list = new ArrayList<Item>();
		try {
			// Ordered by name; on an exception whatever was read so far is returned.
			Cursor cursor = db.query("item", null, where, param, null, null, "name");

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
	 * @param sort 並び順(nullの場合はname)
	 * @return item ValueObjectのList
	 */
	public List<Item> list(String where, String[] param, String sort) {
		// データベースに接続(読み込みのみ)
		SQLiteDatabase db = helper.getReadableDatabase();
		// A null sort falls back to name; any other value is used as the ORDER BY clause as given.
		if(sort == null) sort="name";
		List<Item> list = new ArrayList<Item>();
		try {
			Cursor cursor = db.query("item", null, where, param, null, null, sort);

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
	public List<Item> listItemGroup(String where) {
		// データベースに接続(読み込みのみ)
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Groups by name, giving column 0 the name, 1 the number of rows with it and 2 the
			// highest _id; rows (1,milk), (4,milk), (2,egg) yield egg/1/2 and milk/2/4. No
			// parameters are bound, so any values must be written into where itself.
			Cursor cursor = db.query("item", new String[]{"name","count(*)", "max(_id)"}, where, null, "name", null, "name");
			List<Item> itemList = new ArrayList<Item>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// getRecName is needed here because the grouped cursor has a different column
				// layout from a full row.
				itemList.add(getRecName(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return itemList;
		} finally {
			// データベースの接続を解除
			db.close();
		}
	}
	/**
	 * 
	 * 取得レコードからValueObjectを生成
	 * @param cursor SQL結果
	 * @return item ValueObject
	 */
	private Item getRecName(Cursor cursor){
		Item item = new Item();
		item.setName(cursor.getString(0));
		// The count and max(_id) go into count and rowid; subname stays unset since the grouped
		// query does not return it.
		item.setCount(cursor.getInt(1));
		item.setRowid(cursor.getLong(2));

		return item;
	}
	private Item getRecord(Cursor cursor){
		Item item = new Item();
		// Reads by position (0 _id, 1 name, 2 subname), relying on the table's column order.
		item.setRowid(cursor.getLong(0));
		item.setName(cursor.getString(1));
		item.setSubname(cursor.getString(2));

		return item;
	}
}
