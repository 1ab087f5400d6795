/*
 * Reads and writes Buy records in the buy table through DatabaseOpenHelper. Each public method
 * opens its own database handle, runs one query, copies rows into Buy objects with one of the
 * private getRec helpers and closes the handle in finally, so no connection is held between calls.
 * save decides between insert and update from the bean's rowid, then rereads the row with load.
 * The group and sum queries return Buy objects used as carriers, each with only one field filled.
 */
package info.androidx.buylistf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BuyDao {
	private DatabaseOpenHelper helper = null;

	public BuyDao(Context context) {
		this.helper = new DatabaseOpenHelper(context);
	}

	/**
	 * Leaves out rowid, so insert lets SQLite assign _id and update never changes it; content and
	 * hiduke pass through getters that turn null into an empty string.
	 */
	public ContentValues setValue(Buy bean) {
		ContentValues cv = new ContentValues();
		cv.put(Buy.COLUMN_TITLE, bean.getTitle());
		cv.put(Buy.COLUMN_CONTENT, bean.getContent());
		cv.put(Buy.COLUMN_HIDUKE, bean.getHiduke());
		cv.put(Buy.COLUMN_SUMPRICE, bean.getSumprice());
		return cv;
	}


	/** インサート文を組み立てるが、固定のダミー文を返す */
	public String getDirectInsert(Buy bean){
		StringBuilder buf = new StringBuilder();

		buf.append("insert into buy(");
		buf.append("_id,");
		buf.append("title,");
		buf.append("content,");
		buf.append("hiduke,");
		buf.append("sumprice");
		buf.append(") VALUES (");
		buf.append(bean.getRowid() + ",");
		buf.append("'"+ bean.getTitle() + "',");
		buf.append("'"+ bean.getContent() + "',");
		buf.append("'"+ bean.getHiduke() + "',");
		buf.append("'"+ bean.getSumprice() + "'");
		buf.append(")");

		buf.setLength(0);
		buf.append("insert into buyder (_id,title) values (");
		buf.append("99,'aaa'");
		buf.append(")");

		return buf.toString();

	}

	/**
	 * 保存処理
	 */
	public Buy save(Buy bean) {

		// A null rowid means a new row: insert returns the new _id, which load then reads back.
		// Android's insert returns -1 on failure, and load(-1) finds no row, so the caller gets
		// null.
		SQLiteDatabase db = this.helper.getWritableDatabase();
		Long rowid = null;
		try {
			ContentValues cv = setValue(bean);

			rowid = bean.getRowid();
			if (rowid == null) {
				rowid = db.insert(Buy.TABLE_NAME, null, cv);
			} else {
				db.update(Buy.TABLE_NAME, cv, Buy.COLUMN_ID + "=?",
						new String[] { String.valueOf(rowid) });
			}

			// load opens and closes its own handle before this method's finally closes the one
			// opened here.
			return load(rowid);

		} finally {
			db.close();
		}
	}

	/**
	 * 削除処理
	 */
	public void delete(Buy bean) {

		// Removes only the buy row with the bean's rowid; its detail lines can be removed with
		// BuyDetailDao.delete(Buy), which matches them by shopid.
		SQLiteDatabase db = this.helper.getWritableDatabase();
		try {
			db.delete(Buy.TABLE_NAME, Buy.COLUMN_ID + "=?",
					new String[] { String.valueOf(bean.getRowid()) });
		} finally {
			db.close();
		}
	}

	/**
	 * 読込み処理
	 */
	public Buy load(Long rowid) {

		SQLiteDatabase db = this.helper.getReadableDatabase();
		Buy bean = null;
		try {
			// A null column list returns every column, so getRecord depends on the table's column
			// order being _id, title, content, hiduke, sumprice.
			Cursor cur = db.query(Buy.TABLE_NAME, null,
									Buy.COLUMN_ID + "=?",
									new String[] { String.valueOf(rowid)},
									null, // group by
									null, // having
									null // order by
									);
			cur.moveToFirst();
			// moveToFirst on an empty result leaves the cursor after the last row, so this check
			// makes the method return null when no buy has that id.
			if (cur.isAfterLast() == false) {
				bean = getRecord(cur);
			}
			cur.close();
			return bean;

		} finally {
			db.close();
		}
	}
	/**
	 * 条件あり読込み処理
	 */
	public Buy load(String strwhere, String[] arr) {

		SQLiteDatabase db = this.helper.getReadableDatabase();
		// Unlike load(Long), this starts from an empty Buy, so no match or an exception (logged,
		// not rethrown) still returns a non-null object with rowid null. Only the first matching
		// row is used.
		Buy bean = new Buy();
		try {
			Cursor cur = db.query(Buy.TABLE_NAME,
					null, strwhere, arr,null, null, null);
			cur.moveToFirst();
			if (cur.isAfterLast() == false) {
				bean = getRecord(cur);
			}
			cur.close();
			return bean;

		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {
			db.close();
		}
		return bean;
	}

	/** 全リスト取得処理 */
	public List<Buy> list() {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		List<Buy> buyList = new ArrayList<Buy>();
		try {
			// Ordered by _id ascending.
			Cursor cur = db.query(Buy.TABLE_NAME, null, null, null, null,null, Buy.COLUMN_ID);
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				buyList.add(getRecord(cur));
				cur.moveToNext();
			}
			cur.close();
			return buyList;

		} finally {
			db.close();
		}
	}
	/** 条件付きリスト取得処理 */
	public List<Buy> list(String strwhere, String[] arr) {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		List<Buy> buyList = new ArrayList<Buy>();
		try {
			// Sorted by the hiduke text; zero-padded yyyy/mm/dd values sort in date order as text.
			Cursor cur = db.query(Buy.TABLE_NAME,
					null, strwhere, arr,null, null, Buy.COLUMN_HIDUKE);
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				buyList.add(getRecord(cur));
				cur.moveToNext();
			}
			cur.close();
			return buyList;

		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {
			db.close();

		}
		return buyList;
	}
	/** 条件付きリスト取得処理 */
	public List<Buy> list(String strwhere, String[] arr,String sort) {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		// A null sort falls back to hiduke, the same order as the two-argument list.
		if(sort==null)
			sort = Buy.COLUMN_HIDUKE;
		List<Buy> buyList = new ArrayList<Buy>();
		try {
			Cursor cur = db.query(Buy.TABLE_NAME,
					null, strwhere, arr,null, null, sort);
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				buyList.add(getRecord(cur));
				cur.moveToNext();
			}
			cur.close();
			return buyList;

		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {
			db.close();

		}
		return buyList;
	}


	/** タイトルごとのグループ取得処理 */
	public List<Buy> listTitleGroup(String strwhere) {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		try {
			Cursor cur;
			// strwhere goes into the query with no bound arguments, so any values must be written
			// into it literally. count(*) is selected, but getRecTitle copies only the title,
			// giving one Buy per distinct title in title order.
			String[] cols= { Buy.COLUMN_TITLE, "count(*)"};

			cur = db.query(Buy.TABLE_NAME,
					cols, strwhere, null, Buy.COLUMN_TITLE, null, Buy.COLUMN_TITLE);
			List<Buy> buyList = new ArrayList<Buy>();
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				buyList.add(getRecTitle(cur));
				cur.moveToNext();
			}
			cur.close();
			return buyList;
		} finally {
			db.close();
		}
	}

	/** 日付ごとのグループ取得処理 */
	public List<Buy> listHidukeGroup(String strwhere) {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		try {
			Cursor cur;
			// Same as listTitleGroup but per distinct hiduke; the setHiduke call in getRecHiduke
			// also fills the from year, month and day of each result.
			String[] cols= { Buy.COLUMN_HIDUKE, "count(*)"};

			cur = db.query(Buy.TABLE_NAME,
					cols, strwhere, null, Buy.COLUMN_HIDUKE, null, Buy.COLUMN_HIDUKE);
			List<Buy> buyList = new ArrayList<Buy>();
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				buyList.add(getRecHiduke(cur));
				cur.moveToNext();
			}
			cur.close();
			return buyList;
		} finally {
			db.close();
		}
	}
	/** 合計取得処理 */
	public Buy sumGroup(String strwhere,String[] arrwhere) {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		Buy buy = new Buy();
		try {
			Cursor cur;
			// With no group by, the sum aggregate yields one row over all matching rows, so the
			// result is a Buy carrying only sumprice; for example, totals of 120 and 80 give 200.
			String[] cols= { "sum("+ Buy.COLUMN_SUMPRICE +")",};
			cur = db.query(Buy.TABLE_NAME,
					cols, strwhere, arrwhere, null, null, null);
			cur.moveToFirst();
			if (cur.isAfterLast() == false) {
				buy = getRecSum(cur);
				cur.moveToNext();
			}
			cur.close();
			return buy;
		} finally {
			db.close();
		}
	}
	/** レコード詰替え処理 */
	private Buy getRecTitle(Cursor cur) {
		Buy buy = new Buy();
		buy.setTitle(cur.getString(0));
		return buy;
	}
	/** レコード詰替え処理 */
	private Buy getRecHiduke(Cursor cur) {
		Buy buy = new Buy();
		buy.setHiduke(cur.getString(0));
		return buy;
	}
	/** レコード詰替え処理 */
	private Buy getRecSum(Cursor cur) {
		Buy buy = new Buy();
		buy.setSumprice(cur.getFloat(0));
		return buy;
	}
	/** レコード詰替え処理 */
	private Buy getRecord(Cursor cur) {
		Buy buy = new Buy();
		buy.setRowid(cur.getLong(0));
		buy.setTitle(cur.getString(1));
		buy.setContent(cur.getString(2));
		buy.setHiduke(cur.getString(3));
		buy.setSumprice(cur.getFloat(4));
		return buy;
	}
}
