/*
 * Handles the hourly alarm set by OnBootReceiver. It collects tasks dated today or earlier from
 * BuyDao, adds today's Google calendar entries when usegooglecalendar_key is on, and keeps only
 * those CalenUtil.chkCalen accepts for today. If any match, it vibrates briefly and posts one
 * notification listing their titles that opens MainActivity. getListSelecedAllTask relies on
 * onReceive having set the DAOs and the preference flag, and on getGoogleDayList filling
 * mGooglelist before it reads it.
 */
package info.androidx.buylistf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import info.androidx.buylistf.db.Buy;
import info.androidx.buylistf.db.BuyDao;
import info.androidx.buylistf.db.BuyDetailDao;
import info.androidx.buylistf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodoReceiver extends BroadcastReceiver {
	/**
	 * Vibration length in milliseconds.
	 */
	private int mVibTime = 30;
	private BuyDao calenDao;
	private BuyDetailDao buyDetailDao;
	private GoogleCalendar mGooglegCalen;
	private List<Buy> mGooglelist;
	private boolean mIsUsegooglecalendar;
	private SharedPreferences sharedPreferences;
	private Calendar mTmpcal = Calendar.getInstance();
	private Calendar mTmpcal2 = Calendar.getInstance();

	@Override
	public void onReceive(Context ctx, Intent intent) {

		String strMessage = "";

		calenDao = new BuyDao(ctx);
		buyDetailDao = new BuyDetailDao(ctx);
		mGooglegCalen = new GoogleCalendar(ctx);

		sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(ctx);

		// Google calendar entries are included unless the preference was explicitly turned off.
		mIsUsegooglecalendar =
				sharedPreferences.getBoolean("usegooglecalendar_key",true);

		List<Buy> mToadaylist = getListSelecedAllTask();

		for (int i = 0;i < mToadaylist.size();i++){

			SimpleDateFormat fmt;

			Calendar nowCal = Calendar.getInstance();

			int nowhour = nowCal.get(Calendar.HOUR_OF_DAY);
			String str = "00" + String.valueOf(nowhour);
			String fromdate = str.substring(str.length() - 2) + ":00";
			String todate = str.substring(str.length() - 2) + ":59";

			try {
					fmt = new SimpleDateFormat("HH:mm");
					fmt.parse(fromdate).getTime();
					fmt.parse(todate).getTime();
			} catch (Exception e) {
				Log.e("DEBUGTAG", "Exception", e);
			}
			// Titles are joined with ", ", for example "Milk, Eggs" for two matches.
			strMessage += (i == 0 ? "" : ", ") + mToadaylist.get(i).getTitle();
		}

		// Empty when no task matched, in which case the phone neither vibrates nor notifies.
		if (!strMessage.equals("")){
			Vibrator vibrator =
					(Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(mVibTime);

			NotificationManager notificationManager
	    	    = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);

	    	Notification notification
	    		= new Notification(
	    		android.R.drawable.btn_star_big_on,
	    		ctx.getText(R.string.app_name),
	    		System.currentTimeMillis());

	        Intent newIntent = new Intent(ctx, MainActivity.class);
	        // FLAG_UPDATE_CURRENT below makes a pending intent that already exists carry this
	        // extra.
	        newIntent.putExtra(MainActivity.ALARM_KEY, true);
	        PendingIntent contentIntent =
	                PendingIntent.getActivity(ctx, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	        notification.setLatestEventInfo(
	        		ctx.getApplicationContext(),
	        		ctx.getText(R.string.app_name),
	        		strMessage,
	        		contentIntent);

	    	// Clears this app's earlier notifications, so only the latest list is shown.
	    	notificationManager.cancelAll();
	    	notificationManager.notify(
	    		R.string.app_name,
	    		notification);
		}
	}


	/**
	 * 全てのタスク（今日まで）を取得します。
	 */
	private List<Buy> getListSelecedAllTask(){

		List<Buy> nowcalenderList = new ArrayList<Buy>();

		Calendar nowcalen = Calendar.getInstance();
		// Built from today's date through UtilString.dateformat, so SQL compares hiduke against
		// that formatted string.
		String nowdate = UtilString.dateformat(String.valueOf(nowcalen.get(Calendar.YEAR)) + "-" + String.valueOf(nowcalen.get(Calendar.MONTH) + 1) + "-" + String.valueOf(nowcalen.get(Calendar.DATE)));

		int intyear = nowcalen.get(Calendar.YEAR);
		int intmonth = nowcalen.get(Calendar.MONTH) + 1;
		int intdate = nowcalen.get(Calendar.DATE);
		int intweek = nowcalen.get(Calendar.DAY_OF_WEEK);
		int intwhichweek = nowcalen.get(Calendar.WEEK_OF_MONTH);
		// Days in the current month, for example 30 in a 30-day month, passed to chkCalen together
		// with weekday and week of month.
		int intmax = nowcalen.getActualMaximum(Calendar.DATE);

		if (mIsUsegooglecalendar){
			//GoogleCalendarの今日の予定を取得
			getGoogleDayList(intyear,intmonth,intdate);
		}

		String where = "hiduke <= ?";
		String[] param = { nowdate };

		List<Buy> calenlist = calenDao.list(where, param);

		// Stays null unless getGoogleDayList ran and getCalendar returned a list.
		if (mGooglelist != null){
			calenlist.addAll(mGooglelist);
		}

		Buy seleCal;

		for (int i = 0;i < calenlist.size();i++){
			seleCal = calenlist.get(i);

			// Only tasks that chkCalen accepts for today's date are kept, so older dated rows can
			// still match.
			if (CalenUtil.chkCalen(
					seleCal,
					intyear,intmonth,intdate,intweek,intwhichweek,intmax)) nowcalenderList.add(seleCal);
		}

		return nowcalenderList;
	}



	/**
	 * GoogleCalendarの日付別リストを取得します。
	 */

	private void getGoogleDayList(int intyear,int intmonth,int intdate){

		// Cleared first, so a failed or skipped fetch leaves null rather than an older list.
		mGooglelist = null;

		String nowday = String.valueOf(intyear);

		nowday = nowday + "-" + String.valueOf(intmonth);

		nowday = nowday + "-" + String.valueOf(intdate);

		nowday = nowday + " 00:00:00";

		Calendar newdate = Calendar.getInstance();
		//日付をセットする
		newdate = UtilString.toCalendar(intyear,intmonth,intdate,newdate);
		// The window is 86,399,999 ms, one day minus 1 ms, starting at newdate.
		mGooglelist = mGooglegCalen.getCalendar(newdate, 86399999L);
	}


}
