/*
 * Reads and writes BuyDetail lines in the buydetail table through DatabaseOpenHelper, following
 * the same pattern as BuyDao: each public method opens a handle, runs one query, copies rows
 * through a private getRecord helper and closes the handle in finally. save inserts or updates by
 * rowid and rereads the row with load. delete(Buy) removes all lines belonging to one buy, matched
 * by shopid. listItemSum and listItemShop build raw SQL joining buydetail, item and buy, and
 * return BuyDetail objects that carry only the joined or summed values.
 */
package info.androidx.buylistf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BuyDetailDao {
	private DatabaseOpenHelper helper = null;

	public BuyDetailDao(Context context) {
		this.helper = new DatabaseOpenHelper(context);
	}

	/**
	 * Writes every column except rowid, hiduke and buyname; the last two exist only in the bean.
	 */
	public ContentValues setValue(BuyDetail bean) {
		ContentValues cv = new ContentValues();
		cv.put(BuyDetail.COLUMN_SHOPID, bean.getShopid());
		cv.put(BuyDetail.COLUMN_NAME, bean.getName());
		cv.put(BuyDetail.COLUMN_ITEMID, bean.getItemid());
		cv.put(BuyDetail.COLUMN_NUMBER, bean.getNumber());
		cv.put(BuyDetail.COLUMN_AMOUNT, bean.getAmount());
		cv.put(BuyDetail.COLUMN_CHECK, bean.getChecka());
		cv.put(BuyDetail.COLUMN_WEIGHT, bean.getWeight());
		return cv;
	}

	/**
	 * 保存処理
	 */
	public BuyDetail save(BuyDetail bean) {

		// Same insert-or-update rule as BuyDao.save: a null rowid inserts, otherwise the row with
		// that _id is updated, and then load rereads it.
		SQLiteDatabase db = this.helper.getWritableDatabase();
		Long rowid = null;
		try {
			ContentValues cv = setValue(bean);

			rowid = bean.getRowid();
			if (rowid == null) {
				rowid = db.insert(BuyDetail.TABLE_NAME, null, cv);
			} else {
				db.update(BuyDetail.TABLE_NAME, cv, BuyDetail.COLUMN_ID + "=?",
						new String[] { String.valueOf(rowid) });
			}

			return load(rowid);

		} finally {
			db.close();
		}
	}

	/**
	 * 削除処理
	 */
	public void delete(BuyDetail bean) {

		SQLiteDatabase db = this.helper.getWritableDatabase();
		try {
			db.delete(BuyDetail.TABLE_NAME, BuyDetail.COLUMN_ID + "=?",
					new String[] { String.valueOf(bean.getRowid()) });
		} finally {
			db.close();
		}
	}
	public void delete(Buy bean) {

		SQLiteDatabase db = this.helper.getWritableDatabase();
		try {
			// Removes every detail row whose shopid equals the given buy's rowid, that is, all
			// lines of that buy.
			db.delete(BuyDetail.TABLE_NAME, BuyDetail.COLUMN_SHOPID + "=?",
					new String[] { String.valueOf(bean.getRowid()) });
		} finally {
			db.close();
		}
	}

	/**
	 * 読込み処理
	 */
	public BuyDetail load(Long rowid) {

		SQLiteDatabase db = this.helper.getReadableDatabase();
		BuyDetail bean = null;
		try {
			// All columns are read, so getRecord relies on the column order _id, shopid, name,
			// itemid, number, amount, checka, weight.
			Cursor cur = db.query(BuyDetail.TABLE_NAME, null,
									BuyDetail.COLUMN_ID + "=?",
									new String[] { String.valueOf(rowid)},
									null, // group by
									null, // having
									null // order by
									);
			cur.moveToFirst();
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
	public BuyDetail load(String strwhere, String[] arr) {

		SQLiteDatabase db = this.helper.getReadableDatabase();
		// Starts from an empty BuyDetail, so no match or a logged exception still returns a
		// non-null object with rowid null.
		BuyDetail bean = new BuyDetail();
		try {
			Cursor cur = db.query(BuyDetail.TABLE_NAME,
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
	public List<BuyDetail> list() {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		List<BuyDetail> buyDetailList = new ArrayList<BuyDetail>();
		try {
			Cursor cur = db.query(BuyDetail.TABLE_NAME, null, null, null, null,null, BuyDetail.COLUMN_ID);
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				buyDetailList.add(getRecord(cur));
				cur.moveToNext();
			}
			cur.close();
			return buyDetailList;

		} finally {
			db.close();
		}
	}
	/** 条件付きリスト取得処理 */
	public List<BuyDetail> list(String strwhere, String[] arr) {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		List<BuyDetail> buyDetailList = new ArrayList<BuyDetail>();
		try {
			Cursor cur = db.query(BuyDetail.TABLE_NAME,
					null, strwhere, arr,null, null, BuyDetail.COLUMN_NAME);
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				buyDetailList.add(getRecord(cur));
				cur.moveToNext();
			}
			cur.close();
			return buyDetailList;

		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {
			db.close();

		}
		return buyDetailList;
	}
	/** 条件付きリスト取得処理 */
	public List<BuyDetail> list(String strwhere, String[] arr,String sort) {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		// A null sort falls back to name, the same order as the two-argument list.
		if(sort==null)
			sort = BuyDetail.COLUMN_NAME;
		List<BuyDetail> buyDetailList = new ArrayList<BuyDetail>();
		try {
			Cursor cur = db.query(BuyDetail.TABLE_NAME,
					null, strwhere, arr,null, null, sort);
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				buyDetailList.add(getRecord(cur));
				cur.moveToNext();
			}
			cur.close();
			return buyDetailList;

		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {
			db.close();

		}
		return buyDetailList;
	}
	/** 商品ごとの合計金額取得処理 */
	public List<BuyDetail> listItemSum(String strwhere,String sort) {
		SQLiteDatabase db = this.helper.getReadableDatabase();

		String sql = "";
		sql = "select item.name";
		// Each row contributes amount times number, summed per item name; for example, lines of
		// 150×2 and 100×1 for one item give 400.
		sql += ",sum("+ BuyDetail.COLUMN_AMOUNT +"*"+  BuyDetail.COLUMN_NUMBER+ ")";
		// The implicit join links each detail to its item by itemid and to its parent buy by
		// shopid, so details with no matching item or buy row are dropped.
		sql += " from "+ BuyDetail.TABLE_NAME +",item,"+ Buy.TABLE_NAME;
		sql += " where ";
		sql += " " + BuyDetail.TABLE_NAME +"."+ BuyDetail.COLUMN_ITEMID;
		sql += " = item._id";
		sql += " AND " + BuyDetail.TABLE_NAME +"."+ BuyDetail.COLUMN_SHOPID;
		sql += " = " + Buy.TABLE_NAME +"."+ Buy.COLUMN_ID;
		// strwhere is appended raw after AND, and rawQuery gets no arguments, so it may refer to
		// buydetail, item or buy columns but cannot use ? placeholders.
		if(strwhere!=null)
			sql += " AND " + strwhere;
		sql += " group by item.name";
		// With no sort, the group order is left to SQLite.
		if(sort!=null)
			sql += " order by " + sort;
		sql += ";"; 

		List<BuyDetail> buyDetailList = new ArrayList<BuyDetail>();
		try {
			SQLiteCursor cur = (SQLiteCursor) db.rawQuery(sql, null);
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				buyDetailList.add(getRecordItemSum(cur));
				cur.moveToNext();
			}
			cur.close();
			return buyDetailList;

		} catch (Exception e) {
			// Errors are logged and the list is still returned, holding any rows read before the
			// failure.
			Log.e("error -- ", e.toString(), e);
		} finally {
			db.close();

		}
		return buyDetailList;
	}
	/** 条件付きリスト取得処理 */
	public List<BuyDetail> listItemShop(String strwhere,String sort) {
		SQLiteDatabase db = this.helper.getReadableDatabase();

		String sql = "";
		sql = "select item.name";
		sql += ",buy." + Buy.COLUMN_TITLE;
		sql += ",buy." + Buy.COLUMN_HIDUKE;
		sql += " from "+ BuyDetail.TABLE_NAME +",item,"+ Buy.TABLE_NAME;
		sql += " where ";
		sql += " " + BuyDetail.TABLE_NAME +"."+ BuyDetail.COLUMN_ITEMID;
		sql += " = item._id";
		sql += " AND " + BuyDetail.TABLE_NAME +"."+ BuyDetail.COLUMN_SHOPID;
		sql += " = " + Buy.TABLE_NAME +"."+ Buy.COLUMN_ID;
		if(strwhere!=null)
			sql += " AND " + strwhere;
		// Grouping on item name, buy title and buy date yields one row per item for each buy title
		// and date, so repeated lines of an item in one buy appear once.
		sql += " group by item.name";
		sql += ",buy." + Buy.COLUMN_TITLE;
		sql += ",buy." + Buy.COLUMN_HIDUKE;
		// Defaults to ordering by buy title when sort is null.
		String sortset = sort==null ? " order by buy." + Buy.COLUMN_TITLE : " order by " + sort;
		sql += sortset;
		sql += ";";

		List<BuyDetail> buyDetailList = new ArrayList<BuyDetail>();
		try {
			SQLiteCursor cur = (SQLiteCursor) db.rawQuery(sql, null);
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				buyDetailList.add(getRecordItemShop(cur));
				cur.moveToNext();
			}
			cur.close();
			return buyDetailList;

		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {
			db.close();

		}
		return buyDetailList;
	}
	/** レコード詰替え処理 */
	private BuyDetail getRecordItemSum(Cursor cur) {
		BuyDetail buyDetail = new BuyDetail();
		buyDetail.setName(cur.getString(0));
		// amount here carries the summed amount × number total, not a unit price.
		buyDetail.setAmount(cur.getFloat(1));

		return buyDetail;
	}

	/** レコード詰替え処理 */
	private BuyDetail getRecordItemShop(Cursor cur) {
		BuyDetail buyDetail = new BuyDetail();
		buyDetail.setName(cur.getString(0));
		// Index 1 is buy.title, stored in buyname; index 2 is buy.hiduke.
		buyDetail.setBuyName(cur.getString(1));
		buyDetail.setHiduke(cur.getString(2));

		return buyDetail;
	}
	/** レコード詰替え処理 */
	private BuyDetail getRecord(Cursor cur) {
		// Positional reads that must match the full-column order used by load and list.
		BuyDetail buyDetail = new BuyDetail();
		buyDetail.setRowid(cur.getLong(0));
		buyDetail.setShopid(cur.getLong(1));
		buyDetail.setName(cur.getString(2));
		buyDetail.setItemid(cur.getLong(3));
		buyDetail.setNumber(cur.getInt(4));
		buyDetail.setAmount(cur.getFloat(5));
		buyDetail.setChecka(cur.getString(6));
		buyDetail.setWeight(cur.getFloat(7));

		return buyDetail;
	}
}
