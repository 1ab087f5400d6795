/*
 * Reads calendar events for a time window from the device's calendar content provider and turns
 * each event instance into a Buy entry. A static block picks the provider authority from the SDK
 * level when the class loads. getCalendar then lists the selected calendars and queries the
 * instances in the window for each one. It builds one Buy per row, with a shifted row id, the
 * start date, and the description joined with the location. A null start calendar or no selected
 * calendar yields an empty list.
 */
package info.androidx.buylistf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import info.androidx.buylistf.db.Buy;
import info.androidx.buylistf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GoogleCalendar {

	/**
	 * Set by the static block below to "calendar" below SDK 8 and to "com.android.calendar" from
	 * SDK 8 on; every URI in this class is built from it.
	 */
	public static String AUTHORITY;
	static {
		// SDK 2.2未満用
		int sdkVersion = Build.VERSION.SDK_INT;
		String ReleaseVersion	=	Build.VERSION.RELEASE;
		
		float releaseno = 0.0f;
		// Only the first three characters of the release string are read, e.g. "4.0.3" gives "4.0"
		// and 4.0f; "15" would give 0.0, so the authority below is chosen by the SDK level (8 = 2.2).
		if (ReleaseVersion.length() >= 3) {
			String release = ReleaseVersion.substring(0, 3);
			if (UtilString.checkNum(release)) {
				releaseno = Float.valueOf(release);
			} else {
				if (sdkVersion >= Build.VERSION_CODES.FROYO) {
					releaseno = 2.2f;
				}				
			}
		}
		if (sdkVersion < Build.VERSION_CODES.FROYO) {
			AUTHORITY = "calendar";
		} else {
			AUTHORITY = "com.android.calendar";
		}
	}
	
  public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
  
  Context mcontext;

  public GoogleCalendar(Context context)  {
    mcontext = context;
  }
  
  /**
   * nowcal is the window start and sa its length in milliseconds; entries come calendar by
   * calendar, and each calendar's events are ordered by start day and minute.
   */
  public List<Buy> getCalendar(Calendar nowcal, long sa) {
    List<Buy> list = new ArrayList<Buy>();
    
    if (nowcal != null) {
      SimpleDateFormat sdfyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
      SimpleDateFormat sdfHHmm = new SimpleDateFormat("HH:mm");      

	  // カレンダーの取得
      ContentResolver cr = mcontext.getContentResolver();
      Uri calUri  = Uri.parse("content://"+ AUTHORITY +"/calendars");

      // SELECT文の実行
      Cursor cur = cr.query(calUri, new String[]{"_id", "displayName"}, "selected=1",null,null);

      // moveToFirst fails on an empty result, so the else branch below only has to close the
      // cursor; the ids are copied into arrays first so the cursor can be closed before the event
      // queries start.
      if( cur != null && cur.moveToFirst() ) {
          String[] calNames  = new String[cur.getCount()];
          int   [] calIds    = new int[cur.getCount()];
          for( int i=0; i<calNames.length; i++ ) {
               calIds[i] = cur.getInt(0);
              calNames[i] = cur.getString(1);
              cur.moveToNext();
         }
          cur.close();

          if (calIds.length > 0) {
        	  for (int i = 0; i < calIds.length; i++) {
        		  // カレンダーのイベントの取得
        		  Uri.Builder builder    = Uri.parse("content://"+ AUTHORITY +"/instances/when").buildUpon();
        		  long now = nowcal.getTimeInMillis();
        		  // The instances/when URI takes the window as two appended millisecond values,
        		  // begin then end; ending at now + sa - 1 makes the window exactly sa
        		  // milliseconds, e.g. sa = 86400000 from midnight ends at 23:59:59.999 the same
        		  // day.
        		  ContentUris.appendId(builder, now);
        		  ContentUris.appendId(builder, now + sa - 1);
        		  Cursor eventCursor = mcontext.getContentResolver().query(
        				  builder.build(), 
        				  // 必要な情報のみを取得する(_id, Title, DTSTART, DTEND, ALL_DAY, eventColor, hasAlarm, description, eventLocarion, htmluri)
        				  new String[]{"_id", "title", "begin", "end", "allDay", "color", "hasAlarm", "description", "eventLocation", "htmlUri"}, 
        				  "Calendars._id=" + calIds[i], 
        				  null, 
        				  "startDay ASC, startMinute ASC"
        				  ); 
        		  
        		  if( eventCursor != null ) {
        			  while ( eventCursor.moveToNext() ) {
        				  Long rowid = eventCursor.getLong(0);
        				  String eventTitle  = eventCursor.getString(1);
        				  Date  startDate    = new Date(eventCursor.getLong(2));
        				  Date  endDate      = new Date(eventCursor.getLong(3));
        				  boolean allDayFlag = !(eventCursor.getString(4).equals("0")) ? true : false;
        				  int    eventColor  = eventCursor.getInt(5);
        				  boolean hasAlarm   = !(eventCursor.getString(6).equals("0")) ? true : false;
        				  String eventDesc   = eventCursor.getString(7);
        				  String eventLocat  = eventCursor.getString(8);
        				  String htmluri = eventCursor.getString(9);
        				  
        				  if (eventDesc == null) {
        					  eventDesc = "";
        				  }
        				  if (eventLocat == null) {
        					  eventLocat = "";
        				  }
        				  // The location goes on its own line only when present, e.g. description
        				  // "Sale" and location "Market" become "Sale", the line separator, then
        				  // "Market".
        				  if (!eventLocat.equals("")) {
        					  eventDesc += System.getProperty("line.separator") + eventLocat;
        				  }
        				  
        				  Buy calen = new Buy();
        				  // The instance id is shifted by 100000, so instance 42 becomes row id
        				  // 100042.
        				  calen.setRowid(rowid + 100000);
        				  calen.setTitle(eventTitle);
        				  calen.setHiduke(sdfyyyyMMdd.format(startDate));
        				  calen.setContent(eventDesc);
        				  
        				  list.add(calen);        				  
        				  
        			  }
        			  eventCursor.close();
        		  }
        	  }
          }
      } else if (cur != null) {
          cur.close();
      }
      
    }
    
    return list;
  }

}
