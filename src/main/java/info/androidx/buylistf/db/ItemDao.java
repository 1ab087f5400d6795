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
	 * The _id column is left out so inserts get a new key from SQLite and updates keep the
	 * existing one.
	 */
	public ContentValues setValue(Item shop){
		ContentValues values = new ContentValues();
		 values.put("name", shop.getName());
		 values.put("subname", shop.getSubname());
		return values;
	}
	/**
	 * The built createSql is discarded; the return value is always the same fixed string.
	 */
	public String getDirectInsert(Item shop){
		StringBuilder createSql = new StringBuilder();
		createSql.append("insert into item("); 
		createSql.append("_id," );
		createSql.append("name," );
		createSql.append("subname," );
		createSql.append(") VALUES (");
		createSql.append(shop.getRowid() + "," );
		createSql.append("'" + shop.getName() + "'," );
		createSql.append("'" + shop.getSubname() + "'," );
		createSql.append(")" );

		return "insert into shopder (_id,title) values (99,'aaa')";
	}
	/**
	 * 
	 * レコードを保存する
	 * @param shop ValueObject
	 */
	public Item save(Item shop) {
		// データベースに接続(書き込み可能)
		SQLiteDatabase db = helper.getWritableDatabase();
		Item resultshop;
		try {
			ContentValues values = setValue(shop);
			Long rowid = shop.getRowid();
			// null rowid inserts a new row; otherwise the matching row is updated. A failed insert
			// gives -1 and load then returns null.
			if(rowid == null){
				// 主キーが発番されていない場合は新規データ作成
				rowid = db.insert("item", null, values);
			}else{
				// 主キーが発番されている(データが存在する)場合は、データを更新
				db.update("item", values, "_id=?", new String[]{String.valueOf(rowid)});
			}
			// 登録(更新)したデータを取り込む
			resultshop = load(rowid);
		} finally {
			// データベースの接続を解除
			db.close();
		}
		return resultshop;
	} 
	/**
	 * Renames every row whose name equals name, not just one; zero matches changes nothing.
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
	 * @param shop ValueObject
	 */
	public void delete(Item shop) {
		// データベースに接続(書き込み可能)
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// A null rowid turns into "null" and deletes nothing.
			db.delete("item", "_id=?", new String[]{String.valueOf(shop.getRowid())});
		} finally {
			// データベースの接続を解除
			db.close();
		}
	}
	/**
	 * Removes every row with this exact name, and all duplicates of it.
	 */
	public void deleteName(String name) {
		// データベースに接続(書き込み可能)
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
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
	 * @return shop ValueObject
	 */
	public Item load(Long rowid) {
		// データベースに接続(読み込みのみ)
		SQLiteDatabase db = helper.getReadableDatabase();
		Item shopder = null;
		try {
			Cursor cursor = db.query("item", null, "_id=?", new String[]{String.valueOf(rowid)}, null, null, null);
			cursor.moveToFirst();
			// An empty result leaves the cursor after the last row, so a missing id returns null.
			if (!cursor.isAfterLast()) {
				shopder = getRecord(cursor);
			}
			cursor.close();
		} finally {
			// データベースの接続を解除
			db.close();
		}
		return shopder;
	}
	/**
	 * 
	 * レコードを1件取得する
	 * @param where 検索SQLのwhere句部分
	 * @param param 検索SQLのパラメータ(可変長)
	 * @return shop ValueObject
	 */
	public Item load(String where, String[] param) {
		// データベースに接続(読み込みのみ)
		SQLiteDatabase db = helper.getReadableDatabase();
		// Starts from an empty Item so a miss or a swallowed error returns an empty object rather
		// than null.
		Item shop = new Item();
		try {
			Cursor cursor = db.query("item", null, where, param, null, null, null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				shop = getRecord(cursor);
			}
			cursor.close();
		}catch(Exception e){
			Log.e("error -- ", e.toString(), e);
		}finally {
			// データベースの接続を解除
			db.close();
		}
		return shop;
	}
	/**
	 * 
	 * レコードを抽出する
	 * @return shopder ValueObjectのList
	 */
	public List<Item> list() {
		// データベースに接続(読み込みのみ)
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor cursor = db.query("item", null, null, null, null, null, "_id");
			List<Item> shopderList = new ArrayList<Item>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				shopderList.add(getRecord(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return shopderList;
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
	 * @return shop ValueObjectのList
	 */
	public List<Item> list(String where, String[] param) {
		// データベースに接続(読み込みのみ)
		SQLiteDatabase db = helper.getReadableDatabase();

		List<Item> list = new ArrayList<Item>();
		try {
			// Sorted by name; errors are logged and whatever was read so far is returned.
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
	 * @return shop ValueObjectのList
	 */
	public List<Item> list(String where, String[] param, String sort) {
		// データベースに接続(読み込みのみ)
		SQLiteDatabase db = helper.getReadableDatabase();
		// A null sort defaults to name, matching list(where, param).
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
			// One row per distinct name with its count and its highest _id. where is used without
			// parameters, and a null where groups the whole table.
			Cursor cursor = db.query("item", new String[]{"name","count(*)", "max(_id)"}, where, null, "name", null, "name");
			List<Item> itemList = new ArrayList<Item>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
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
	 * @return shopder ValueObject
	 */
	private Item getRecName(Cursor cursor){
		Item item = new Item();
		item.setName(cursor.getString(0));
		item.setCount(cursor.getInt(1));
		item.setRowid(cursor.getLong(2));

		return item;
	}
	/**
	 * Indexes assume the item table's columns are _id, name, subname in that order.
	 */
	private Item getRecord(Cursor cursor){
		Item shop = new Item();
		shop.setRowid(cursor.getLong(0));
		shop.setName(cursor.getString(1));
		shop.setSubname(cursor.getString(2));

		return shop;
	}
}
