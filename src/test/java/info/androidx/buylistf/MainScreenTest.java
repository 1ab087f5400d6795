/*
 * Exercises MainActivity's month calendar as a user would. It covers swipes and buttons that
 * change the month or day, taps that select a day and list its buys, the new-buy dialog, the
 * buttons that open other screens, and the back key. Buys are written straight through BuyDao and
 * BuyDetailDao before the activity starts, so its first draw already includes them. Touches go
 * through dispatchTouchEvent, and cells are looked up on whichever flipper page is current.
 * assertMonth and assertSelected compare the shown month and selected day with Calendar values
 * built from the shared `now`.
 */
package info.androidx.buylistf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import info.androidx.buylistf.db.Buy;
import info.androidx.buylistf.db.BuyDao;
import info.androidx.buylistf.db.BuyDetail;
import info.androidx.buylistf.db.BuyDetailDao;
import info.androidx.buylistf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final Calendar now = Calendar.getInstance();

	/**
	 * Arguments come as key, value pairs and are written as string preferences before the activity
	 * is built; an odd count throws on the missing value.
	 */
	private MainActivity start(String... prefs) {
		for (int i = 0; i < prefs.length; i += 2) {
			PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(prefs[i], prefs[i + 1]).commit();
		}
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** 1st of the current month moved by n months. */
	private Calendar month(int n) {
		Calendar c = (Calendar) now.clone();
		// Day 1 matters because assertMonth takes the first column from this Calendar's weekday.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, n);
		return c;
	}

	private Calendar day(Calendar month, int d) {
		Calendar c = (Calendar) month.clone();
		c.set(Calendar.DAY_OF_MONTH, d);
		return c;
	}

	private static String date(Calendar c) {
		return UtilString.dateformat(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Saves the buy, then one BuyDetail per check value linked by the saved row id. It returns the
	 * saved Buy so callers can read that id.
	 */
	private Buy buy(Calendar c, String title, float price, String... checks) {
		Buy b = new Buy();
		b.setTitle(title);
		b.setHiduke(date(c));
		b.setSumprice(price);
		b = new BuyDao(ctx).save(b);
		for (String check : checks) {
			BuyDetail d = new BuyDetail();
			d.setShopid(b.getRowid());
			d.setChecka(check);
			new BuyDetailDao(ctx).save(d);
		}
		return b;
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static TextView cell(MainActivity a, int d) {
		// Uses the flipper's current page, not a fixed one, because swipes move the calendar onto
		// another page.
		View page = ((ViewFlipper) a.findViewById(R.id.flipper)).getCurrentView();
		for (Integer[] row : MainActivity.mCellsId) {
			for (Integer id : row) {
				TextView cell = (TextView) page.findViewById(id).findViewById(R.id.calcell);
				if (cell.getText().toString().equals(String.valueOf(d))) return cell;
			}
		}
		throw new AssertionError("no cell " + d);
	}

	/** A finger put down on v and lifted dx, dy away, as the cells' touch listener gets it. */
	private static void touch(View v, float dx, float dy) {
		// A negative dx moves the finger left and a negative dy moves it up. The tests expect left
		// to give the next month, right the previous one, up a year ahead and down a year back.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
	}

	private static int resId(ImageView v) {
		return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static ImageView entryIcon(TextView cell) {
		// The cell's sibling image, which shows whether the day has buys.
		return (ImageView) ((View) cell.getParent()).findViewById(R.id.calcellimg);
	}

	/** The month shown: its title and the day numbers of the 42 cells. */
	private static void assertMonth(MainActivity a, Calendar m) {
		// Five M's give the full month name, in US English to match the title.
		assertEquals(new SimpleDateFormat("MMMMM yyyy", Locale.US).format(m.getTime()), text(a, R.id.txtyear));
		View page = ((ViewFlipper) a.findViewById(R.id.flipper)).getCurrentView();
		// col is the weekday of the 1st, counting Sunday as 0, which is the default week start. A
		// month starting on Wednesday has col 3, so cells 0 to 2 are blank and cell 3 holds 1.
		int col = m.get(Calendar.DAY_OF_WEEK) - 1, last = m.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 42 cells are six rows of seven, filled row by row; cells past the last day are blank
		// too.
		for (int seq = 0; seq < 42; seq++) {
			int d = seq - col + 1;
			TextView cell = (TextView) page.findViewById(MainActivity.mCellsId[seq / 7][seq % 7]).findViewById(R.id.calcell);
			assertEquals(d >= 1 && d <= last ? String.valueOf(d) : "", cell.getText().toString());
		}
	}

	private void assertSelected(MainActivity a, Calendar c, String sum) {
		// The title uses the device's short date format and the total uses the local currency,
		// both taken from the activity.
		assertEquals(android.text.format.DateFormat.getDateFormat(a).format(c.getTime()), text(a, R.id.txttodotitle));
		assertEquals(UtilString.localCurrency(sum, a), text(a, R.id.txttodaysum));
	}

	@Test
	public void swipesAndTodayRedrawMonthTitleCellsAndTotal() {
		// Two buys next month total 350 and the current month has none, so the month total shows
		// which month was drawn.
		buy(day(month(1), 1), "A", 100);
		buy(day(month(1), 2), "B", 250);
		MainActivity a = start();
		touch(cell(a, 1), -60, 0);
		assertMonth(a, month(1));
		assertEquals(UtilString.localCurrency("350", a), text(a, R.id.txtother));
		touch(cell(a, 1), 60, 0);
		assertMonth(a, month(0));
		assertEquals(UtilString.localCurrency("0", a), text(a, R.id.txtother));
		// Up adds 12 months; the two downs then go from 12 to 0 to -12.
		touch(cell(a, 1), 0, -60);
		assertMonth(a, month(12));
		touch(cell(a, 1), 0, 60);
		touch(cell(a, 1), 0, 60);
		assertMonth(a, month(-12));
		// A swipe on the flipper itself also moves the month.
		touch(a.findViewById(R.id.flipper), -60, 0);
		assertMonth(a, month(-11));
		// Today returns to the current month and selects today, which has no buys.
		a.findViewById(R.id.BtnToday).performClick();
		assertMonth(a, month(0));
		assertSelected(a, now, "0");
	}

	@Test
	public void swipeMustPassTheSensitivityThresholdAndTheLongerAxisWins() {
		// With sensitivity 5, a 40 pixel move is still a tap and selects day 1, while 41 pixels
		// flips the month.
		MainActivity a = start("touchsensitivity_key", "5");
		touch(cell(a, 1), -40, 0);
		assertMonth(a, month(0));
		assertSelected(a, day(month(0), 1), "0");
		touch(cell(a, 1), -41, 0);
		assertMonth(a, month(1));
		// When both axes move, the longer one decides. 60 right beats 50 up, so this goes to the
		// previous month; then 60 up beats 50 left, so it goes a year ahead of month 0.
		touch(cell(a, 1), 60, -50);
		assertMonth(a, month(0));
		touch(cell(a, 1), -50, -60);
		assertMonth(a, month(12));
	}

	@Test
	public void tappingADayShowsItsBuysCountsAndTheChosenEntryIcon() {
		// Day 1, or day 2 when today is the 1st, so the chosen day is never today.
		Calendar d = day(month(0), now.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		buy(d, "Shop A", 120, "Y", "N");
		buy(d, "Shop B", 80, "Y");
		// Entry icon choice 2 draws mark1 on days with buys; today has none, so its icon stays
		// empty.
		MainActivity a = start("yoteiicon_key", "2");
		ListView list = (ListView) a.findViewById(R.id.ListView01);
		// Nothing is listed before a tap, since the day selected at start is today.
		assertEquals(0, list.getCount());
		assertEquals(0, resId(entryIcon(cell(a, now.get(Calendar.DAY_OF_MONTH)))));
		assertEquals(R.drawable.mark1, resId(entryIcon(cell(a, d.get(Calendar.DAY_OF_MONTH)))));

		touch(cell(a, d.get(Calendar.DAY_OF_MONTH)), 0, 0);
		// The day's sum of 200 is 120 + 80.
		assertSelected(a, d, "200");
		assertEquals(2, list.getCount());
		// A title adds the Y rows over all rows: Shop A has 1 of 2 and Shop B has 1 of 1. Only a
		// fully checked buy gets the check icon.
		String[] titles = {"Shop A (1/2)", "Shop B (1/1)"};
		int[] icons = {R.drawable.nocheck, R.drawable.check};
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.TextviewTitle)).getText().toString());
			assertEquals(icons[i], resId((ImageView) row.findViewById(R.id.imageviewResult)));
		}
	}

	@Test
	public void prevAndNextDayButtonsFlipMonthAtTheEdges() {
		MainActivity a = start();
		View prev = a.findViewById(R.id.BtnPrevDay), next = a.findViewById(R.id.BtnNextDay);
		// Starts from day 1 so that prev steps into the previous month's last day.
		touch(cell(a, 1), 0, 0);
		prev.performClick();
		assertMonth(a, month(-1));
		assertSelected(a, day(month(-1), month(-1).getActualMaximum(Calendar.DAY_OF_MONTH)), "0");
		next.performClick();
		assertMonth(a, month(0));
		assertSelected(a, day(month(0), 1), "0");
		next.performClick();
		assertSelected(a, day(month(0), 2), "0");
		prev.performClick();
		assertSelected(a, day(month(0), 1), "0");
		// From the month's last day, next opens the next month on its 1st.
		touch(cell(a, month(0).getActualMaximum(Calendar.DAY_OF_MONTH)), 0, 0);
		next.performClick();
		assertMonth(a, month(1));
		assertSelected(a, day(month(1), 1), "0");
	}

	@Test
	public void monthMoveFromThe31stClampsToTheShorterMonthsLastDay() {
		MainActivity a = start();
		int n = 0;
		// Swipes ahead until month n has 31 days and the next month has fewer; each swipe keeps
		// the shown month equal to month(n). From a July, August also has 31 days, so one swipe is
		// made and n stops at 1.
		while (month(n).getActualMaximum(Calendar.DAY_OF_MONTH) < 31 || month(n + 1).getActualMaximum(Calendar.DAY_OF_MONTH) == 31) {
			touch(cell(a, 1), -60, 0);
			n++;
		}
		Calendar shorter = month(n + 1);
		int last = shorter.getActualMaximum(Calendar.DAY_OF_MONTH);
		buy(day(shorter, last), "C", 30);
		// Selecting the 31st and swiping ahead must land on the shorter month's last day, where
		// the buy of 30 is.
		touch(cell(a, 31), 0, 0);
		touch(cell(a, 31), -60, 0);
		assertMonth(a, shorter);
		assertSelected(a, day(shorter, last), "30");
		assertEquals(1, ((ListView) a.findViewById(R.id.ListView01)).getCount());
	}

	@Test
	public void newBuyDialogSuggestsShopsCancelsOrSavesAndOpensBuyActivity() {
		// Two buys share a title, so the suggestions list each shop once, in the order checked
		// below.
		buy(day(month(-1), 3), "Corner Shop", 10);
		buy(day(month(-1), 4), "Corner Shop", 20);
		buy(day(month(-1), 5), "Market", 30);
		MainActivity a = start();
		Calendar d = day(month(0), now.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		touch(cell(a, d.get(Calendar.DAY_OF_MONTH)), 0, 0);
		BuyDao dao = new BuyDao(ctx);

		a.findViewById(R.id.BtnNew).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		ListAdapter shops = ((AutoCompleteTextView) dlg.findViewById(R.id.EditTextShop)).getAdapter();
		assertEquals(2, shops.getCount());
		assertEquals("Corner Shop", shops.getItem(0));
		assertEquals("Market", shops.getItem(1));
		// Cancel stores nothing and opens nothing.
		dlg.findViewById(R.id.BtnCancel).performClick();
		assertFalse(dlg.isShowing());
		assertEquals(3, dao.list().size());
		assertNull(shadowOf(a).getNextStartedActivity());

		// the empty-list text's long-press opens the same dialog for the selected day
		a.findViewById(R.id.TextviewEmpty).performLongClick();
		dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		((EditText) dlg.findViewById(R.id.EditTextShop)).setText("Bakery");
		((EditText) dlg.findViewById(R.id.EditTextContent)).setText("bread");
		// OK saves a buy on the selected day and opens BuyActivity with the new row id under
		// KEY_ROWID.
		dlg.findViewById(R.id.BtnOk).performClick();
		assertFalse(dlg.isShowing());
		List<Buy> saved = dao.list("title = ?", new String[]{"Bakery"});
		assertEquals(1, saved.size());
		assertEquals(date(d), saved.get(0).getHiduke());
		assertEquals("bread", saved.get(0).getContent());
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(saved.get(0).getRowid().longValue(), intent.getLongExtra("KEY_ROWID", -1));
		// Building BuyActivity from that intent shows the saved shop name.
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
		assertEquals("Bakery", ((TextView) buy.findViewById(R.id.BtnShop)).getText().toString());
	}

	@Test
	public void weekGraphAndCalcButtonsOpenOnTheSelectedDate() {
		MainActivity a = start();
		Calendar d = day(month(0), now.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		touch(cell(a, d.get(Calendar.DAY_OF_MONTH)), 0, 0);
		// BtnWeek lives in the current flipper page, not at the activity's top level.
		View page = ((ViewFlipper) a.findViewById(R.id.flipper)).getCurrentView();
		page.findViewById(R.id.BtnWeek).performClick();
		// Each screen gets the selected day as KEY_HIDUKE and is built from its intent to show it
		// starts with it.
		Intent week = shadowOf(a).getNextStartedActivity();
		assertEquals(WeekActivity.class.getName(), week.getComponent().getClassName());
		assertEquals(date(d), week.getStringExtra("KEY_HIDUKE"));
		Robolectric.buildActivity(WeekActivity.class, week).setup();
		a.findViewById(R.id.BtnGraph).performClick();
		Intent graph = shadowOf(a).getNextStartedActivity();
		assertEquals(BuyListActivity.class.getName(), graph.getComponent().getClassName());
		assertEquals(date(d), graph.getStringExtra("KEY_HIDUKE"));
		Robolectric.buildActivity(BuyListActivity.class, graph).setup();
		a.findViewById(R.id.BtnCalc).performClick();
		Dialog calc = ShadowDialog.getLatestDialog();
		// BtnCalc shows a DialogCalc instead of starting an activity.
		assertTrue(calc instanceof DialogCalc);
		assertTrue(calc.isShowing());
	}

	@Test
	public void backKeyAsksFirstWhenConfirmOnExitIsOnElseFinishes() {
		MainActivity a = start();
		// With default preferences the back key asks first. Finishing waits for the positive
		// button and an idled main looper.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertFalse(a.isFinishing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());

		// Setting openend_key to false turns the question off. reset() clears the first dialog, so
		// the null check sees only the second activity.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("openend_key", false).commit();
		ShadowAlertDialog.reset();
		MainActivity b = start();
		b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(b.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
