/*
 * Drives the list screens: the month list grouped by day, item or shop, week pages swiped by week
 * and month, the all-buys list with sort and search, the graph data and the item editor. Each test
 * saves rows through the DAOs before the activity starts; start also checks that the manifest
 * declares the activity. Helpers read the shown adapters into strings so a whole screen compares
 * in one assertion. A tapped row is checked through the next started intent, and receiveResult
 * stands in for returning from BuyActivity to check that screens reload.
 */
package info.androidx.buylistf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.buylistf.db.Buy;
import info.androidx.buylistf.db.BuyDao;
import info.androidx.buylistf.db.BuyDetail;
import info.androidx.buylistf.db.BuyDetailDao;
import info.androidx.buylistf.db.Item;
import info.androidx.buylistf.db.ItemDao;
import info.androidx.buylistf.util.RecodeDateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Dates are stored as yyyy-MM-dd text, which the screens group and filter by.
	 */
	private Buy buy(String title, String memo, String hiduke) {
		Buy b = new Buy();
		b.setTitle(title);
		b.setContent(memo);
		b.setHiduke(hiduke);
		return new BuyDao(ctx).save(b);
	}

	/**
	 * Links the detail to its buy and item by row id and copies the item's name into it.
	 */
	private void detail(Buy buy, Item item, float amount, int number) {
		BuyDetail d = new BuyDetail();
		d.setShopid(buy.getRowid());
		d.setItemid(item.getRowid());
		d.setName(item.getName());
		d.setAmount(amount);
		d.setNumber(number);
		new BuyDetailDao(ctx).save(d);
	}

	private Item item(String name) {
		Item i = new Item();
		i.setName(name);
		return new ItemDao(ctx).save(i);
	}

	/** Starts the activity the manifest declares, with the caller's extras. */
	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		intent.setClass(ctx, cls);
		// Fails if the manifest lacks the activity, which buildActivity alone would not catch.
		assertNotNull(ctx.getPackageManager().resolveActivity(intent, 0));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next started intent, so each call consumes one launch.
	 */
	private static void assertOpensBuy(Activity a, Buy b) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(b.getRowid(), next.getExtras().get("KEY_ROWID"));
	}

	private static void press(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** "group: text1|text2 ...;" for every group and child. */
	private static String tree(ExpandableListView list) {
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		StringBuilder s = new StringBuilder();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			s.append(text(ad.getGroupView(g, false, null, list), android.R.id.text1)).append(':');
			for (int c = 0; c < ad.getChildrenCount(g); c++) {
				View v = ad.getChildView(g, c, false, null, list);
				s.append(' ').append(text(v, android.R.id.text1)).append('|').append(text(v, android.R.id.text2));
			}
			s.append(';');
		}
		return s.toString();
	}

	private static void tapChild(ExpandableListView list, int g, int c) {
		// The group is expanded first, because a child has a flat list position only while its
		// group is open.
		list.expandGroup(g);
		View v = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
		list.performItemClick(v, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
	}

	@Test
	public void monthListGroupsByDayItemAndShopAndOpensTheTappedBuy() {
		Item milk = item("Milk"), eggs = item("Eggs");
		Buy a3 = buy("Shop A", "", "2024-05-03"), b3 = buy("Shop B", "", "2024-05-03"), a10 = buy("Shop A", "", "2024-05-10");
		detail(a3, milk, 100, 1);
		detail(b3, eggs, 30, 2);
		detail(a10, milk, 100, 1);
		// A June buy that must not appear in the May list opened for 2024-05-17.
		detail(buy("Shop C", "", "2024-06-01"), milk, 100, 1);
		BuyListActivity a = start(BuyListActivity.class, new Intent().putExtra("KEY_HIDUKE", "2024-05-17"));
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.ExpandableListView);

		// Grouped by day, each child shows the day as text1 and the shop as text2.
		assertEquals("2024-05-03: 2024-05-03|Shop A 2024-05-03|Shop B;2024-05-10: 2024-05-10|Shop A;", tree(list));
		tapChild(list, 0, 1);
		assertOpensBuy(a, b3);

		a.findViewById(R.id.BtnItem).performClick();
		// Grouped by item, Eggs comes before Milk; Milk's second child is the 2024-05-10 buy,
		// which is the one tapped next.
		assertEquals("Eggs: Eggs|2024-05-03 Shop B;Milk: Milk|2024-05-03 Shop A Milk|2024-05-10 Shop A;", tree(list));
		tapChild(list, 1, 1);
		assertOpensBuy(a, a10);

		a.findViewById(R.id.BtnShop).performClick();
		assertEquals("Shop A: Shop A|2024-05-03 Shop A|2024-05-10;Shop B: Shop B|2024-05-03;", tree(list));
		tapChild(list, 0, 0);
		assertOpensBuy(a, a3);

		a.findViewById(R.id.BtnDay).performClick();
		// Back in day grouping, there are two groups, one for each day with buys.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());

		// the opened buy is deleted there: back on the list, it is gone
		tapChild(list, 0, 0);
		Intent opened = shadowOf(a).getNextStartedActivity();
		new BuyDao(ctx).delete(a3);
		// RESULT_OK makes the list reload, so the buy deleted meanwhile disappears.
		shadowOf(a).receiveResult(opened, Activity.RESULT_OK, null);
		assertEquals("2024-05-03: 2024-05-03|Shop B;2024-05-10: 2024-05-10|Shop A;", tree(list));
	}

	/**
	 * Calendar months count from zero, hence m - 1, and clear() zeroes the time, so only the date
	 * is formatted.
	 */
	private static String day(int y, int m, int d, String week) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d);
		return RecodeDateTime.toStaticStringNotime(c.getTimeInMillis()) + " " + week;
	}

	/**
	 * Calls the flipper's touch listener directly with a down event at (x0, y0) and an up event 50
	 * ms later at (x1, y1).
	 */
	private static void swipe(View flipper, float x0, float y0, float x1, float y1) {
		View.OnTouchListener l = shadowOf(flipper).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		l.onTouch(flipper, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		l.onTouch(flipper, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Titles of the shown page's cells, each with the titles of its buys. */
	private static List<String> week(ViewFlipperExt flipper) {
		List<String> out = new ArrayList<String>();
		// mWeekView holds the seven cell ids in display order; a day without buys may have no
		// adapter.
		for (Integer id : WeekActivity.mWeekView) {
			View cell = flipper.getCurrentView().findViewById(id);
			String s = text(cell, R.id.TextviewTitle);
			ListAdapter ad = ((ListView) cell.findViewById(R.id.ListView01)).getAdapter();
			for (int i = 0; ad != null && i < ad.getCount(); i++) s += "|" + ((Buy) ad.getItem(i)).getTitle();
			out.add(s);
		}
		return out;
	}

	@Test
	public void weekStartsOnTheSettingSwipesByWeekAndMonthAndRedrawsAfterABuy() {
		// With "1" the week starts on Monday: 2024-05-15 is a Wednesday, so the page runs from 13
		// May (Mon) to 19 May (Sun).
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("startweek_key", "1").commit();
		Buy sun = buy("Shop A", "", "2024-05-19");
		buy("Shop N", "", "2024-05-20");
		buy("Shop J", "", "2024-06-18");
		WeekActivity a = start(WeekActivity.class, new Intent().putExtra("KEY_HIDUKE", "2024-05-15"));
		ViewFlipperExt flipper = (ViewFlipperExt) a.findViewById(R.id.flipper);

		List<String> w = week(flipper);
		assertEquals(day(2024, 5, 13, "Mon"), w.get(0));
		assertEquals(day(2024, 5, 18, "Sat"), w.get(5));
		assertEquals(day(2024, 5, 19, "Sun") + "|Shop A", w.get(6));

		swipe(flipper, 200, 100, 50, 110); // left: next week
		assertEquals(day(2024, 5, 20, "Mon") + "|Shop N", week(flipper).get(0));
		// A month on from the week of 20 May lands on the week of 17 June, where the Tuesday cell,
		// index 1, is 18 June.
		swipe(flipper, 100, 300, 110, 100); // up: next month
		assertEquals(day(2024, 6, 18, "Tue") + "|Shop J", week(flipper).get(1));
		swipe(flipper, 100, 100, 110, 300); // down: previous month
		assertEquals(day(2024, 5, 20, "Mon") + "|Shop N", week(flipper).get(0));
		swipe(flipper, 50, 100, 200, 110); // right: previous week
		// Every move has been undone, so the page equals the first one.
		assertEquals(w, week(flipper));

		ListView list = (ListView) flipper.getCurrentView().findViewById(WeekActivity.mWeekView[6]).findViewById(R.id.ListView01);
		list.performItemClick(null, 0, 0);
		assertOpensBuy(a, sun);
		sun.setTitle("Shop B");
		new BuyDao(ctx).save(sun);
		// RESULT_OK redraws the week, and the Sunday cell shows the new title.
		shadowOf(a).receiveResult(new Intent(a, BuyActivity.class), Activity.RESULT_OK, null);
		assertEquals(day(2024, 5, 19, "Sun") + "|Shop B", week(flipper).get(6));
	}

	private static String titles(ListView list) {
		String s = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) s += ((Buy) list.getAdapter().getItem(i)).getTitle() + ",";
		return s;
	}

	@Test
	public void allBuysSortedSearchedAndSortedDescendingAndARowOpensItsBuy() {
		buy("Bakery", "bread", "2024-05-02");
		buy("Alpha", "Milk 1l", "2024-05-02");
		buy("Zeta", "", "2024-04-30");
		Buy stand = buy("Milk stand", "", "2024-06-01");
		CalenViewActivity a = start(CalenViewActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.ListView01);
		// The default order is ascending by date; on 2024-05-02, Alpha comes before Bakery even
		// though Bakery was saved first.
		assertEquals("Zeta,Alpha,Bakery,Milk stand,", titles(list));

		// Options menu item 1 opens the sort dialog, and item 0 opens the search.
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(a).getOptionsMenu().findItem(1));
		Dialog sort = ShadowDialog.getLatestDialog();
		sort.findViewById(R.id.radiobuttonDesc).performClick();
		sort.findViewById(R.id.BtnOk).performClick();
		assertFalse(sort.isShowing());
		assertEquals("Milk stand,Alpha,Bakery,Zeta,", titles(list));

		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(a).getOptionsMenu().findItem(0));
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(search).getView()).getChildAt(0)).setText("milk");
		press(search);
		// "milk" matches the title "Milk stand" and Alpha's memo "Milk 1l" regardless of case, and
		// the descending order is kept.
		assertEquals("Milk stand,Alpha,", titles(list));

		a = start(CalenViewActivity.class, new Intent());
		list = (ListView) a.findViewById(R.id.ListView01);
		// A new start shows the descending order, so the sort choice persists across starts.
		assertEquals("Milk stand,Alpha,Bakery,Zeta,", titles(list));
		list.performItemClick(null, 0, 0);
		assertOpensBuy(a, stand);
	}

	@Test
	public void graphPageGetsTheItemTotals() {
		Item tea = item("Tea"), jam = item("Jam's");
		Buy b = buy("Shop A", "", "2024-05-03");
		detail(b, tea, 120, 3);
		detail(buy("Shop B", "", "2024-06-03"), tea, 50, 2);
		detail(b, jam, 200, 1);
		GraphActivity a = start(GraphActivity.class, new Intent());
		WebView web = (WebView) a.findViewById(R.id.web_view);
		assertEquals("file:///android_asset/graph.html", shadowOf(web).getLastLoadedUrl());
		// Tea totals 120 × 3 + 50 × 2 = 460 across both buys and months, and Jam's totals 200 × 1;
		// the apostrophe in a label is escaped as \' in the script data.
		assertEquals("{items: [{label: 'Jam\\'s', data: 200.0},{label: 'Tea', data: 460.0}]}",
				((GraphActivity.GraphObj) shadowOf(web).getJavascriptInterface("graph")).getData());
	}

	private static Item only(String name) {
		List<Item> l = new ItemDao(RuntimeEnvironment.getApplication()).list("name = ?", new String[] {name});
		// Returns null when no item has that name, so a delete can be asserted.
		return l.isEmpty() ? null : l.get(0);
	}

	@Test
	public void itemEditorAddsEditsCancelsDeletesAndFillsTheShopName() {
		ItemActivity a = start(ItemActivity.class, new Intent());
		// A new item has nothing to delete, so the delete button starts disabled.
		assertFalse(a.findViewById(R.id.BtnDelete).isEnabled());
		((EditText) a.findViewById(R.id.EditTextItem)).setText("Tofu");
		((EditText) a.findViewById(R.id.EditTextItem2)).setText("silken");
		a.findViewById(R.id.BtnRegist).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		Item tofu = only("Tofu");
		assertEquals("silken", tofu.getSubname());

		a = start(ItemActivity.class, new Intent().putExtra("KEY_ROWID", tofu.getRowid()));
		assertEquals("silken", text(a.getWindow().getDecorView(), R.id.EditTextItem2));
		((EditText) a.findViewById(R.id.EditTextItem2)).setText("firm");
		a.findViewById(R.id.BtnRegist).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("firm", new ItemDao(ctx).load(tofu.getRowid()).getSubname());

		a = start(ItemActivity.class, new Intent().putExtra("KEY_ROWID", tofu.getRowid()));
		((EditText) a.findViewById(R.id.EditTextItem2)).setText("soft");
		a.findViewById(R.id.BtnCancel).performClick();
		assertTrue(a.isFinishing());
		// Cancel finishes without saving, so the stored subname stays "firm".
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertEquals("firm", new ItemDao(ctx).load(tofu.getRowid()).getSubname());

		a = start(ItemActivity.class, new Intent().putExtra("KEY_ROWID", tofu.getRowid()));
		a.findViewById(R.id.BtnDelete).performClick();
		// Deleting asks for confirmation; pressing OK removes the item and returns RESULT_OK.
		press(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertNull(only("Tofu"));

		// KEY_SHOPNAME fills the name field, and the delete button is enabled on this path.
		a = start(ItemActivity.class, new Intent().putExtra(ItemActivity.KEY_SHOPNAME, "Bread"));
		assertEquals("Bread", text(a.getWindow().getDecorView(), R.id.EditTextItem));
		assertTrue(a.findViewById(R.id.BtnDelete).isEnabled());
	}
}
