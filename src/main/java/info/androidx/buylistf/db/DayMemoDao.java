/*
 * Reads and writes daymemo rows through its own DatabaseOpenHelper. Each public method opens the
 * database, runs one statement or query, and closes the database in a finally block, so no handle
 * is held between calls. getRecord turns rows into DayMemo objects by reading columns by position,
 * and setValue does the reverse for inserts and updates, leaving _id to the database. Some load
 * and list variants log query errors and return a default, while the others let the errors
 * propagate.
 */
package info.androidx.buylistf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DayMemoDao {
	private DatabaseOpenHelper helper = null;
	public DayMemoDao(Context context) {
		helper = new DatabaseOpenHelper(context);
	}
	
	/**
	 * Leaves _id out, so an insert gets an autoincremented id and an update never changes it;
	 * extetion and the date parts are not stored.
	 */
	public ContentValues setValue(DayMemo dayMemo) {
		ContentValues values = new ContentValues();
		values.put(DayMemo.COLUMN_TITLE, dayMemo.getTitle());
		values.put(DayMemo.COLUMN_CONTENT, dayMemo.getContent());
		values.put(DayMemo.COLUMN_HIDUKE, dayMemo.getHiduke());
		values.put(DayMemo.COLUMN_CHECK, dayMemo.getChecka());
		values.put(DayMemo.COLUMN_MARK, dayMemo.getMark());
		return values;
	}
	
	public String getDirectInsert(DayMemo dayMemo) {
		StringBuilder sb = new StringBuilder();
		sb.append("insert into daymemo(");
		sb.append("_id,");
		sb.append(DayMemo.COLUMN_TITLE).append(",");
		sb.append(DayMemo.COLUMN_CONTENT).append(",");
		sb.append(DayMemo.COLUMN_HIDUKE).append(",");
		sb.append(DayMemo.COLUMN_MARK).append(",");
		sb.append(DayMemo.COLUMN_CHECK);
		sb.append(") VALUES (");
		sb.append(dayMemo.getRowid() + ",");
		sb.append("'" + dayMemo.getTitle() + "',");
		sb.append("'" + dayMemo.getContent() + "',");
		sb.append("'" + dayMemo.getHiduke() + "',");
		sb.append("'" + dayMemo.getChecka() + "',");
		sb.append("'" + dayMemo.getMark() + "'");
		sb.append(")");
		return "insert into dayMemoder (_id,title) values (99,'aaa')";
	}
	
	
	/**
	 * Inserts when rowid is null and otherwise updates the row with that id, then reads the row
	 * back with load so the caller gets the stored state. A failed insert returns -1, load(-1)
	 * finds nothing, and null is returned; an update that matches no row also yields null.
	 */
	public DayMemo save(DayMemo dayMemo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues values = setValue(dayMemo);
			Long rowid = dayMemo.getRowid();

			if (rowid==null) {
				rowid = db.insert(DayMemo.TABLE_NAME, null, values);
			} else {
				db.update(DayMemo.TABLE_NAME, values, DayMemo.COLUMN_ID +"=?", 
						new String[] { String.valueOf(rowid)});
			}
			return load(rowid);
		} finally {
			db.close();
		}
	}
	
	/**
	 * Deletes by rowid only; a memo whose rowid is null turns into the text null, which matches no
	 * row.
	 */
	public void delete(DayMemo dayMemo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.delete(DayMemo.TABLE_NAME, DayMemo.COLUMN_ID+"=?", 
					new String[] {String.valueOf(dayMemo.getRowid())});
		} finally {
			db.close();
		}
	}
	
	/**
	 * Returns null when no row has this id.
	 */
	public DayMemo load(Long rowid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor cursor = db.query(DayMemo.TABLE_NAME, null,
					DayMemo.COLUMN_ID+"=?",new String[] {String.valueOf(rowid)},
					null,null,null);
			DayMemo dayMemo = null;
			cursor.moveToFirst();
			if (cursor.isAfterLast()==false) {
				dayMemo = getRecord(cursor);
			}
			cursor.close();
			return dayMemo;
		} finally {
			db.close();
		}
	}
	
	/**
	 * Unlike load(Long), this returns a new empty DayMemo (rowid null, empty texts) when nothing
	 * matches or the query throws, and it returns only the first row when several match.
	 */
	public DayMemo load(String where, String[] param) {
		SQLiteDatabase db = helper.getReadableDatabase();
		DayMemo dayMemo = new DayMemo();
	     try {
	    	 Cursor cursor = db.query(DayMemo.TABLE_NAME, null,
	    			 where,param,
	    			 null,null,null);
	    	 cursor.moveToFirst();
	    	 if (cursor.isAfterLast()==false) {
	    		 dayMemo = getRecord(cursor);
	    	 }
	    	 cursor.close();
	     }catch(Exception ex){
	         //例外発生時の処理
             Log.e("error -- ",ex.toString(),ex);
         }finally {
	    	 db.close();
	     }
		return dayMemo;
	}

	public List<DayMemo> list() {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Ordered by _id; exceptions propagate to the caller after the database is closed.
			Cursor cursor = db.query(DayMemo.TABLE_NAME, null, null, null, null, null, DayMemo.COLUMN_ID);
			List<DayMemo> dayMemoList = new ArrayList<DayMemo>();
			cursor.moveToFirst();
			while (cursor.isAfterLast()==false) {
				dayMemoList.add(getRecord(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return dayMemoList;
		} finally {
			db.close();
		}
	}
	
	/**
	 * Sorted by date; on an error the exception is logged and the rows gathered so far, possibly
	 * none, are returned.
	 */
	public List<DayMemo> list(String where,String[] param) {
		SQLiteDatabase db = helper.getReadableDatabase();
	     List<DayMemo> list = new ArrayList<DayMemo>();
	     try {
	    	 Cursor cursor = db.query(DayMemo.TABLE_NAME, null,
	    			 where , param ,
	    			 null,null,DayMemo.COLUMN_HIDUKE);
	    	 cursor.moveToFirst();
	    	 while (cursor.isAfterLast()==false) {
	    		 list.add(getRecord(cursor));
	    		 cursor.moveToNext();
			 }
	    	 cursor.close();
	     }catch(Exception ex){
	         //例外発生時の処理
           Log.e("error -- ",ex.toString(),ex);
       }finally {
	    	 db.close();
	     }
	     return list;
	}
	/**
	 * sort is passed on as the ORDER BY clause, for example title desc; null falls back to date
	 * order, which gives the same result as the two-argument list.
	 */
	public List<DayMemo> list(String where,String[] param, String sort) {
		SQLiteDatabase db = helper.getReadableDatabase();
		if (sort==null) {sort = DayMemo.COLUMN_HIDUKE;}
		// ↑ソート順はnullで指定可能

		List<DayMemo> list = new ArrayList<DayMemo>();
		try {
			Cursor cursor = db.query(DayMemo.TABLE_NAME, null,
				 where , param ,
				 null,null,sort);
			cursor.moveToFirst();
			while (cursor.isAfterLast()==false) {
				list.add(getRecord(cursor));
				cursor.moveToNext();
			}
			cursor.close();
		}catch(Exception ex){
            //例外発生時の処理
            Log.e("error -- ",ex.toString(),ex);
		}finally {
			db.close();
		}
		return list;
	}
	/**
	 * Returns one DayMemo per distinct title, in title order, holding only the title; the count(*)
	 * column is queried but not read. where is used without bound arguments, so any values must be
	 * written into the clause itself.
	 */
	public List<DayMemo> listTitleGroup(String where) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor cursor = db.query(DayMemo.TABLE_NAME, new String[] {DayMemo.COLUMN_TITLE,"count(*)" },
			   where , null ,
				   DayMemo.COLUMN_TITLE,null,DayMemo.COLUMN_TITLE);
			List<DayMemo> dayMemoList = new ArrayList<DayMemo>();
			cursor.moveToFirst();
			while (cursor.isAfterLast()==false) {
			  dayMemoList.add(getRecTitle(cursor));
			  cursor.moveToNext();
			}
			cursor.close();
			return dayMemoList;
		} finally {
			db.close();
		}
	}
	/**
	 * Returns one DayMemo per distinct date, in date order; for each one, setHiduke in
	 * getRecHiduke also fills the from-date parts.
	 */
	public List<DayMemo> listHidukeGroup(String where) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor cursor = db.query(DayMemo.TABLE_NAME, new String[] {DayMemo.COLUMN_HIDUKE,"count(*)" },
			   where , null ,
				   DayMemo.COLUMN_HIDUKE,null,DayMemo.COLUMN_HIDUKE);
			List<DayMemo> dayMemoList = new ArrayList<DayMemo>();
			cursor.moveToFirst();
			while (cursor.isAfterLast()==false) {
			  dayMemoList.add(getRecHiduke(cursor));
			  cursor.moveToNext();
			}
			cursor.close();
			return dayMemoList;
		} finally {
			db.close();
		}
	}

	private DayMemo getRecTitle(Cursor cursor) {
		DayMemo dayMemo = new DayMemo();
		dayMemo.setTitle(cursor.getString(0));
		return dayMemo;
	}
	private DayMemo getRecHiduke(Cursor cursor) {
		DayMemo dayMemo = new DayMemo();
		dayMemo.setHiduke(cursor.getString(0));
		return dayMemo;
	}
	/**
	 * Column indexes 0-5 follow the daymemo create order (_id, title, content, hiduke, checka,
	 * mark). This works because every query that calls it passes a null projection, which returns
	 * all columns in table order.
	 */
	private DayMemo getRecord(Cursor cursor) {
		DayMemo dayMemo = new DayMemo();
		dayMemo.setRowid(cursor.getLong(0));
		dayMemo.setTitle(cursor.getString(1));
		dayMemo.setContent(cursor.getString(2));
		dayMemo.setHiduke(cursor.getString(3));
		dayMemo.setChecka(cursor.getString(4));
		dayMemo.setMark(cursor.getString(5));
		return dayMemo;
	}
}
