package info.androidx.buylistf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.android.providers.calendar.CalendarProvider;

import info.androidx.buylistf.db.Buy;
import info.androidx.buylistf.db.BuyDao;
import info.androidx.buylistf.util.UtilString;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns today shifted by add days in the form UtilString.dateformat produces, so saved buys
	 * match the app's own date strings. An add of -1 gives yesterday and 1 gives tomorrow.
	 */
	private static String day(int add) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, add);
		return UtilString.dateformat(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
	}

	private void buy(String title, int add) {
		Buy buy = new Buy();
		buy.setTitle(title);
		buy.setHiduke(day(add));
		new BuyDao(app).save(buy);
	}

	// 毎時のアラームが届いたときと同じく TodoReceiver へ送る
	private List<Notification> alarm() {
		app.sendBroadcast(new Intent(app, TodoReceiver.class));
		// The broadcast is delivered on the main looper, so the looper must be idled before any
		// notification exists.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns every notification posted so far, not only those from this broadcast.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void bootSchedulesTheHourlyAlarmFromTheNextFullHour() {
		// Captured before the boot broadcast so the first trigger time can be bounded from below.
		long before = Calendar.getInstance().getTimeInMillis();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(1, alarms.size());
		ScheduledAlarm alarm = alarms.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(60 * 60 * 1000L, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		// Minute, second and millisecond adding up to 0 means the trigger falls exactly on a full
		// hour.
		assertEquals(0, at.get(Calendar.MINUTE) + at.get(Calendar.SECOND) + at.get(Calendar.MILLISECOND));
		// The first run must come after boot and no more than an hour later, which is the next
		// full hour.
		assertTrue(alarm.triggerAtTime > before && alarm.triggerAtTime <= Calendar.getInstance().getTimeInMillis() + 3600000L);
		assertEquals(TodoReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void alarmNotifiesTodaysBuysAndOpensToday() {
		buy("Yesterday", -1);
		buy("Tomorrow", 1);
		// Buys dated yesterday and tomorrow produce no notification.
		assertEquals(0, alarm().size());
		buy("Market", 0);
		buy("Bakery", 0);
		List<Notification> list = alarm();
		// Two buys today give one notification that lists both titles comma-separated in save
		// order, and the device vibrates for 30 ms.
		assertEquals(1, list.size());
		assertEquals(30, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals("Market, Bakery", shadowOf(list.get(0)).getContentText().toString());
		Intent open = shadowOf(list.get(0).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// The notification's tap intent opens MainActivity with ALARM_KEY set to true.
		assertTrue(open.getBooleanExtra(MainActivity.ALARM_KEY, false));
	}

	@Test
	public void todaysDeviceCalendarEventIsNotifiedWithItsDate() {
		// Serves CalendarProvider under the com.android.calendar authority so the app's calendar
		// queries reach it.
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		Uri root = Uri.parse("content://com.android.calendar/");
		ContentValues cal = new ContentValues();
		cal.put("displayName", "Home");
		app.getContentResolver().insert(Uri.withAppendedPath(root, "calendars"), cal);
		// The second calendar is inserted with selected set to 0; its event must not be notified.
		cal.put("selected", 0);
		app.getContentResolver().insert(Uri.withAppendedPath(root, "calendars"), cal);
		Calendar ten = UtilString.toCalendar(day(0) + " 10:00", Calendar.getInstance());
		// Each row holds a title, a calendar id and a day offset. Dentist is today at 10:00 on the
		// first calendar, Hidden is on the deselected calendar, and Party is tomorrow, so only
		// Dentist is expected.
		Object[][] events = {{"Dentist", 1, 0}, {"Hidden", 2, 0}, {"Party", 1, 1}};
		for (Object[] e : events) {
			ContentValues v = new ContentValues();
			v.put("title", (String) e[0]);
			v.put("calendar_id", (Integer) e[1]);
			v.put("begin", ten.getTimeInMillis() + (Integer) e[2] * 86400000L);
			v.put("end", ten.getTimeInMillis() + (Integer) e[2] * 86400000L + 3600000L);
			app.getContentResolver().insert(Uri.withAppendedPath(root, "events"), v);
		}
		// Turns on the preference that adds device calendar events to the buys.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("usegooglecalendar_key", true).commit();
		buy("Market", 0);

		// Calendar events follow the app's own buys in the notification text.
		assertEquals("Market, Dentist", shadowOf(alarm().get(0)).getContentText().toString());
		// The span 86399999 ms is one day minus a millisecond, so the window covers exactly today
		// from midnight.
		List<Buy> today = new GoogleCalendar(app).getCalendar(UtilString.toCalendar(day(0), Calendar.getInstance()), 86399999L);
		assertEquals(1, today.size());
		assertEquals("Dentist", today.get(0).getTitle());
		assertEquals(day(0), today.get(0).getHiduke());
		// The event comes back as a Buy dated today, with row id 100001.
		assertEquals(100001L, (long) today.get(0).getRowid());
	}
}
