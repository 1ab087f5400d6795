/*
 * Drives MainActivity's calendar under Robolectric through marking days from the mark bar, loading
 * holidays from a feed, applying settings on return from the settings screen, and the backup
 * reminder. Each test builds the activity and acts on it through menus, clicks or touches. It then
 * checks the DayMemo and Holiday tables, the preferences and the drawn views. Helpers find a day's
 * cell on the first calendar page, fake a tap, read a drawable's resource id and format dates from
 * the shared `now`. drain() lets background fetches finish before their effects are checked.
 */
package info.androidx.buylistf;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import info.androidx.buylistf.db.DayMemo;
import info.androidx.buylistf.db.DayMemoDao;
import info.androidx.buylistf.db.Holiday;
import info.androidx.buylistf.db.HolidayDao;
import info.androidx.buylistf.util.UtilString;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainExtrasTest {
	/**
	 * Read once per test instance, so the date helpers and otherDay() all work from the same
	 * moment and agree with each other.
	 */
	private final Calendar now = Calendar.getInstance();
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// These are the default preferences, the same store MainActivity reads, so values
		// committed here are in place before any activity is built.
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// the public holiday feed is never asked for
		prefs.edit().putString("holidayurl_key", "http://127.0.0.1:9/").commit();
	}

	/**
	 * Scans every cell id of the first calendar page and returns the first cell whose text equals
	 * the day number. Cells outside the month hold empty text and never match; no match fails the
	 * test.
	 */
	private static TextView cell(Activity a, int day) {
		View page = a.findViewById(R.id.calender1);
		for (Integer[] row : MainActivity.mCellsId) {
			for (Integer id : row) {
				TextView c = (TextView) page.findViewById(id).findViewById(R.id.calcell);
				if (c.getText().toString().equals(String.valueOf(day))) return c;
			}
		}
		throw new AssertionError("no cell " + day);
	}

	/**
	 * Down and up land on the same point, so the touch has no movement and reaches the cell as a
	 * tap, not a swipe.
	 */
	private static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static int resId(Drawable d) {
		// A missing drawable gives 0, so an empty image can be asserted equal to 0.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	private static List<DayMemo> memos(Activity a, String date) {
		// Every memo stored for one date, matched exactly on the hiduke column.
		return new DayMemoDao(a).list("hiduke = ?", new String[]{date}, "hiduke");
	}

	private String date(int day) {
		// Calendar months count from 0, hence the +1: a `now` in May has MONTH 4 and gives month
		// 5.
		return UtilString.dateformat(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, day);
	}

	private String daysAgo(int n) {
		// Works on a copy so `now` stays fixed. Adding negative days crosses month and year ends:
		// 30 days back from the 10th lands on the 8th of the month before when that month has 28
		// days.
		Calendar c = (Calendar) now.clone();
		c.add(Calendar.DATE, -n);
		return UtilString.dateformat(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/** waits for the AsyncTasks queued so far, then delivers their results */
	private static void drain() throws Exception {
		// The serial executor runs tasks one at a time in queue order, so this empty task
		// completes only after every AsyncTask queued before it; the get bounds the wait at 30
		// seconds.
		FutureTask<Void> f = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(f);
		f.get(30, TimeUnit.SECONDS);
		// Results of background tasks are posted to the main looper, so it must be idled after the
		// wait for onPostExecute work and any redraw to run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** a day of this month that is neither today nor a Sunday */
	private int otherDay() {
		// Tries days from 1 upward. Among days 1 to 3, at most one is today and at most one is a
		// Sunday, so the loop returns by day 3. Sundays are skipped because their cells already
		// use the Sunday colour that the holiday test looks for.
		Calendar c = (Calendar) now.clone();
		for (int d = 1; ; d++) {
			c.set(Calendar.DAY_OF_MONTH, d);
			if (d != now.get(Calendar.DAY_OF_MONTH) && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) return d;
		}
	}

	@Test
	public void markModeAddsAndRemovesTheChosenMarkOnTappedDays() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Menu.FIRST shows the mark bar; while it is shown, a tapped day gets or loses the chosen
		// mark.
		shadowOf(a).clickMenuItem(Menu.FIRST);
		View bar = a.findViewById(R.id.marklayout);
		bar.findViewById(R.id.BtnMark).performClick();
		// The picker opened by BtnMark. Choosing grid position 4 must close it and put
		// mThumbIds[4] on the bar's sample image.
		Dialog grid = ShadowDialog.getLatestDialog();
		((GridView) grid.findViewById(R.id.gridview)).performItemClick(null, 4, 4);
		int mark = SelectMarkAdapter.mThumbIds[4];
		assertFalse(grid.isShowing());
		assertEquals(mark, resId(((ImageView) bar.findViewById(R.id.marksample)).getDrawable()));

		int d = otherDay();
		TextView c = cell(a, d);
		ImageView img = (ImageView) ((View) c.getParent()).findViewById(R.id.calcellimg2);
		// The first tap stores one DayMemo whose mark is the resource id as text, and draws that
		// mark in calcellimg2. A second tap on the same day deletes the memo and clears the image.
		tap(c);
		assertEquals(1, memos(a, date(d)).size());
		assertEquals(String.valueOf(mark), memos(a, date(d)).get(0).getMark());
		assertEquals(mark, resId(img.getDrawable()));
		tap(c);
		assertEquals(0, memos(a, date(d)).size());
		assertEquals(0, resId(img.getDrawable()));

		// Closing the bar removes all its child views, and from then on a tap stores no memo.
		bar.findViewById(R.id.BtnMarkClose).performClick();
		assertEquals(0, ((ViewGroup) bar).getChildCount());
		tap(c);
		assertEquals(0, memos(a, date(d)).size());
	}

	@Test
	public void holidaysFromTheFeedAreStoredAndDrawnInTheSundayColour() throws Exception {
		int d = otherDay();
		// Paths are added from the server's own thread while the test thread reads them, hence a
		// thread-safe list.
		final List<String> asked = new CopyOnWriteArrayList<>();
		// A one-event iCalendar feed whose DTSTART is the chosen day's formatted date with its
		// dashes removed, giving the eight-digit DATE value.
		final byte[] feed = ("BEGIN:VCALENDAR\r\nBEGIN:VEVENT\r\nDTSTART;VALUE=DATE:" + date(d).replace("-", "")
				+ "\r\nSUMMARY:Test Day\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n").getBytes(UTF_8);
		// Port 0 lets the system pick a free port, which is read back to build the feed URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			asked.add(ex.getRequestURI().getPath());
			// Paths under /none/ get a calendar with no events; every other path gets the
			// one-event feed.
			byte[] body = ex.getRequestURI().getPath().startsWith("/none/") ? "BEGIN:VCALENDAR\r\nEND:VCALENDAR\r\n".getBytes(UTF_8) : feed;
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			// The app fills in {country} itself; the recorded paths show it becomes us here.
			prefs.edit().putString("holidayurl_key", base + "/none/{country}.ics").commit();
			Robolectric.buildActivity(MainActivity.class).setup();
			drain();
			drain(); // nothing stored: no redraw, so no second fetch
			assertEquals(Arrays.asList("/none/us.ics"), asked);
			asked.clear();

			prefs.edit().putString("holidayurl_key", base + "/{country}.ics").commit();
			// A second activity, now pointed at the real feed, fetches once and stores its one
			// event.
			MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
			drain();
			assertEquals(Arrays.asList("/us.ics"), asked);
			List<Holiday> rows = new HolidayDao(a).list();
			assertEquals(1, rows.size());
			assertEquals(date(d), rows.get(0).getHiduke());
			assertEquals("Test Day", rows.get(0).getContent());
			// The holiday's cell is drawn in the Sunday text colour.
			assertEquals(FuncApp.mFontSunColor, cell(a, d).getCurrentTextColor());
			drain(); // stored: the redraw fetches no second time
			assertEquals(1, asked.size());
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running.
			server.stop(0);
		}
	}

	@Test
	public void settingsChangedOnTheSettingsScreenReachTheCalendarOnReturn() {
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = ctl.get();
		TextView first = (TextView) a.findViewById(R.id.calender1).findViewById(R.id.caltitle01);
		TextView last = (TextView) a.findViewById(R.id.calender1).findViewById(R.id.caltitle07);
		// By default the week starts on Sunday, in the first title column.
		assertEquals("Sun", first.getText().toString());

		shadowOf(a).clickMenuItem(Menu.FIRST); // with the mark bar shown, the return marks no day
		shadowOf(a).clickMenuItem(Menu.FIRST + 1);
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(PreferenceAppActivity.class.getName(), started.intent.getComponent().getClassName());
		// The settings screen must offer each key that the calendar reads back.
		PreferenceAppActivity p = Robolectric.buildActivity(PreferenceAppActivity.class, started.intent).setup().get();
		for (String key : new String[]{"startweek_key", "colortheme_key", "screen_key", "holidayurl_key"}) {
			assertNotNull(key, p.findPreference(key));
		}
		// Written as the settings screen stores them: week start 1, colour theme 3, screen 1.
		prefs.edit().putString("startweek_key", "1").putString("colortheme_key", "3").putString("screen_key", "1").commit();
		// Pause, result and resume follow a real return. The result is RESULT_CANCELED, yet the
		// new values still apply, so they are read on return whatever the result code.
		ctl.pause();
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		ctl.resume();

		// A Monday start moves Sunday to the last title, which takes theme 3's Sunday background.
		// Screen setting 1 gives landscape, and the return marked no day.
		assertEquals("Mon", first.getText().toString());
		assertEquals("Sun", last.getText().toString());
		assertEquals(Color.parseColor(ConstApp.CALENDERTITLESUNCOLOR[3]), ((ColorDrawable) last.getBackground()).getColor());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertEquals(0, new DayMemoDao(a).list().size());
	}

	@Test
	public void backupReminderOnlyThirtyDaysAfterTheStoredDay() {
		// With no stored day, the first start records today and shows no reminder.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(daysAgo(0), prefs.getString("backupday", ""));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// 29 days back is under the limit, so no dialog appears and the stored day is left alone.
		prefs.edit().putString("backupday", daysAgo(29)).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(daysAgo(29), prefs.getString("backupday", ""));

		// At 30 days the reminder appears with 30 in its message, and the stored day resets to
		// today.
		prefs.edit().putString("backupday", daysAgo(30)).commit();
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(a.getString(R.string.cmnmustbackup, "30"), shadowOf(dialog).getMessage().toString());
		assertEquals(daysAgo(0), prefs.getString("backupday", ""));
	}
}
