package info.androidx.buylistf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method opens the helper's database and closes it in finally, so no connection is held
 * between calls.
 */
public class DayMemoDao {
	private DatabaseOpenHelper helper = null;
	public DayMemoDao(Context context) {
		helper = new DatabaseOpenHelper(context);
	}
	
	/**
	 * Leaves out _id, so the same values work for both insert and update.
	 */
	public ContentValues setValue(DayMemo dayMemoder) {
		ContentValues values = new ContentValues();
		values.put(DayMemo.COLUMN_TITLE, dayMemoder.getTitle());
		values.put(DayMemo.COLUMN_CONTENT, dayMemoder.getContent());
		values.put(DayMemo.COLUMN_HIDUKE, dayMemoder.getHiduke());
		values.put(DayMemo.COLUMN_CHECK, dayMemoder.getChecka());
		values.put(DayMemo.COLUMN_MARK, dayMemoder.getMark());
		return values;
	}
	
	public String getDirectInsert(DayMemo dayMemoder) {
		StringBuilder sb = new StringBuilder();
		sb.append("insert into daymemo(");
		sb.append("_id,");
		sb.append(DayMemo.COLUMN_TITLE).append(",");
		sb.append(DayMemo.COLUMN_CONTENT).append(",");
		sb.append(DayMemo.COLUMN_HIDUKE).append(",");
		sb.append(DayMemo.COLUMN_MARK).append(",");
		sb.append(DayMemo.COLUMN_CHECK);
		sb.append(") VALUES (");
		sb.append(dayMemoder.getRowid() + ",");
		sb.append("'" + dayMemoder.getTitle() + "',");
		sb.append("'" + dayMemoder.getContent() + "',");
		sb.append("'" + dayMemoder.getHiduke() + "',");
		sb.append("'" + dayMemoder.getChecka() + "',");
		sb.append("'" + dayMemoder.getMark() + "'");
		sb.append(")");
		return "insert into dayMemoder (_id,title) values (99,'aaa')";
	}
	
	
	/**
	 * A null rowid means insert and any other value means update by _id. The row is then read
	 * back; if the insert failed it returns -1 and load then finds nothing and returns null. load
	 * opens and closes the database itself, so this method's close in finally runs after that.
	 */
	public DayMemo save(DayMemo dayMemoder) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues values = setValue(dayMemoder);
			Long rowid = dayMemoder.getRowid();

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
	 * A null rowid becomes the string "null", which matches no row.
	 */
	public void delete(DayMemo dayMemoder) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.delete(DayMemo.TABLE_NAME, DayMemo.COLUMN_ID+"=?", 
					new String[] {String.valueOf(dayMemoder.getRowid())});
		} finally {
			db.close();
		}
	}
	
	public DayMemo load(Long rowid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor cursor = db.query(DayMemo.TABLE_NAME, null,
					DayMemo.COLUMN_ID+"=?",new String[] {String.valueOf(rowid)},
					null,null,null);
			DayMemo dayMemoder = null;
			// If there is no row, moveToFirst leaves the cursor after the end, so the check
			// returns null rather than reading a missing row.
			cursor.moveToFirst();
			if (cursor.isAfterLast()==false) {
				dayMemoder = getRecord(cursor);
			}
			cursor.close();
			return dayMemoder;
		} finally {
			db.close();
		}
	}
	
	/**
	 * Unlike load(Long), this returns an empty DayMemo rather than null when nothing matches or
	 * the query throws.
	 */
	public DayMemo load(String where, String[] param) {
		SQLiteDatabase db = helper.getReadableDatabase();
		DayMemo dayMemoder = new DayMemo();
	     try {
	    	 Cursor cursor = db.query(DayMemo.TABLE_NAME, null,
	    			 where,param,
	    			 null,null,null);
	    	 cursor.moveToFirst();
	    	 if (cursor.isAfterLast()==false) {
	    		 dayMemoder = getRecord(cursor);
	    	 }
	    	 cursor.close();
	     }catch(Exception ex){
	         //例外発生時の処理
             Log.e("error -- ",ex.toString(),ex);
         }finally {
	    	 db.close();
	     }
		return dayMemoder;
	}

	public List<DayMemo> list() {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor cursor = db.query(DayMemo.TABLE_NAME, null, null, null, null, null, DayMemo.COLUMN_ID);
			List<DayMemo> dayMemoderList = new ArrayList<DayMemo>();
			cursor.moveToFirst();
			while (cursor.isAfterLast()==false) {
				dayMemoderList.add(getRecord(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return dayMemoderList;
		} finally {
			db.close();
		}
	}
	
	/**
	 * Results are sorted by hiduke. Errors are logged and give an empty or partial list instead of
	 * an exception.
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
	 * A null sort falls back to hiduke. sort is passed straight into ORDER BY.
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
	 * One entry for each distinct title, in title order. Only the title is set; count(*) is
	 * selected but never read.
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
	 * Each group's hiduke goes through setHiduke, so a hiduke value that does not fit the date
	 * layout throws here.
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
		DayMemo dayMemoder = new DayMemo();
		dayMemoder.setTitle(cursor.getString(0));
		return dayMemoder;
	}
	private DayMemo getRecHiduke(Cursor cursor) {
		DayMemo dayMemoder = new DayMemo();
		dayMemoder.setHiduke(cursor.getString(0));
		return dayMemoder;
	}
	/**
	 * Column indexes follow the order in onCreate: _id, title, content, hiduke, checka, mark.
	 * Reordering the table columns would break this mapping.
	 */
	private DayMemo getRecord(Cursor cursor) {
		DayMemo dayMemoder = new DayMemo();
		dayMemoder.setRowid(cursor.getLong(0));
		dayMemoder.setTitle(cursor.getString(1));
		dayMemoder.setContent(cursor.getString(2));
		// Going through setHiduke also fills fromy, fromm and fromd from the stored date.
		dayMemoder.setHiduke(cursor.getString(3));
		dayMemoder.setChecka(cursor.getString(4));
		dayMemoder.setMark(cursor.getString(5));
		return dayMemoder;
	}
}
