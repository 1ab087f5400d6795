// Stands in for the device calendar provider (authority com.android.calendar): calendars and event
// instances in a time range, from rows the run or test inserts.
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalendarProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// Each Events row counts as one instance, with no recurrence expansion. startDay counts
		// UTC days since 1970, unlike the real provider's Julian day in local time.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY, displayName TEXT, selected INTEGER DEFAULT 1)");
		db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, begin INTEGER, end INTEGER,"
				+ " allDay INTEGER DEFAULT 0, color INTEGER DEFAULT 0, hasAlarm INTEGER DEFAULT 0, description TEXT, eventLocation TEXT, htmlUri TEXT)");
		// 開始日・開始分は開始時刻(UTC)から求める
		db.execSQL("CREATE VIEW Instances AS SELECT *, begin / 86400000 AS startDay, begin % 86400000 / 60000 AS startMinute FROM Events");
		return true;
	}

	// .../calendars と .../events に行を加える
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = uri.getPathSegments().get(0).equals("calendars") ? "Calendars" : "Events";
		return Uri.withAppendedPath(uri, String.valueOf(db.insert(table, null, values)));
	}

	// .../calendars と、期間 [begin, end] に掛かる .../instances/when/<begin>/<end>
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.get(0).equals("calendars")) {
			return db.query("Calendars", projection, selection, selectionArgs, null, null, sortOrder);
		}
		String[] columns = new String[projection.length];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = "Instances." + projection[i];
		}
		List<String> args = new ArrayList<String>(Arrays.asList(path.get(3), path.get(2)));
		if (selectionArgs != null) {
			args.addAll(Arrays.asList(selectionArgs));
		}
		String where = "begin <= ? AND end >= ?" + (selection == null ? "" : " AND (" + selection + ")");
		return db.query("Instances JOIN Calendars ON calendar_id = Calendars._id", columns, where,
				args.toArray(new String[0]), null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates and deletes change nothing here, unlike the real provider.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
