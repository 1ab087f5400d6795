package info.androidx.buylistf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import info.androidx.buylistf.util.UtilString;

import java.util.Calendar;

public class OnBootReceiver extends BroadcastReceiver {
	/**
	 * 60 × 60 × 1000 = 3,600,000 ms, the repeat interval.
	 */
	public static final int PERIOD = 60 * 60 * 1000 ;//一時間毎
	@Override
	public void onReceive(Context context, Intent intent) {

		//タスクを登録します。
		Intent intent1 = new Intent(context, TodoReceiver.class);
		// Request code 0 and the same intent give the same PendingIntent each time, so
		// rescheduling replaces the earlier alarm instead of adding one.
		PendingIntent sender =
			PendingIntent.getBroadcast(context, 0, intent1, 0); 

		Calendar nexthourcalendar = UtilString.addHour(1);
		
		String nexthour = String.valueOf(nexthourcalendar.get(Calendar.YEAR));

		// Calendar months are zero-based, hence the +1.
		nexthour = nexthour + "-" + String.valueOf(nexthourcalendar.get(Calendar.MONTH) + 1);

		nexthour = nexthour + "-" + String.valueOf(nexthourcalendar.get(Calendar.DATE));

		// Minutes and seconds are forced to zero; at 14:37, addHour(1) yields hour 15 and the
		// string ends " 15:00:00".
		nexthour = nexthour + " " + String.valueOf(nexthourcalendar.get(Calendar.HOUR_OF_DAY)) + ":00:00";
		
		Calendar newdate = Calendar.getInstance();
		//日付をセットする
		newdate = UtilString.toCalendar(nexthour,newdate);
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP,
			newdate.getTimeInMillis(), PERIOD, sender);

	}
}

// Calendar.SUNDAY    = 1
// Calendar.MONDAY    = 2
// Calendar.TUESDAY   = 3
// Calendar.WEDNESDAY = 4
// Calendar.THURSDAY  = 5
// Calendar.FRIDAY    = 6
// Calendar.SATURDAY  = 7
