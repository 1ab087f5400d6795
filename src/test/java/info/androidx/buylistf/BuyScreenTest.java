/*
 * Robolectric tests for BuyActivity, the screen showing one buy's shop, date, item rows and
 * totals. They also cover the dialogs the screen opens: the item catalogue, the row editor, the
 * calculator, the shop dialog, the date dialog and the menu actions. Each test seeds data through
 * the DAOs, opens the activity with the buy's row id and drives views with clicks and key events.
 * It then checks both what is shown and what the DAOs hold. Helpers idle the main looper after
 * every action, and top() and alert() return the latest dialog. Amounts are compared through
 * UtilString.localCurrency, so the tests hold in any locale.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.androidx.buylistf.db.Buy;
import info.androidx.buylistf.db.BuyDao;
import info.androidx.buylistf.db.BuyDetail;
import info.androidx.buylistf.db.BuyDetailDao;
import info.androidx.buylistf.db.Item;
import info.androidx.buylistf.db.ItemDao;
import info.androidx.buylistf.util.RecodeDateTime;
import info.androidx.buylistf.util.UtilString;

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
public class BuyScreenTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	/**
	 * The DAOs share the application context with the activity, so rows saved here are the rows
	 * the screen loads.
	 */
	private final BuyDao buyDao = new BuyDao(ctx);
	private final BuyDetailDao detailDao = new BuyDetailDao(ctx);
	private final ItemDao itemDao = new ItemDao(ctx);

	private static void idle() {
		// Runs posted main-thread work, so list rows, dialogs and saves exist before the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(View v) {
		v.performClick();
		idle();
	}

	private static void press(Dialog d, int... ids) {
		// Clicks the views with the given ids in order, like a sequence of key presses.
		for (int id : ids) tap(d.findViewById(id));
	}

	private static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok() {
		tap(alert().getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private static Dialog top() {
		return ShadowDialog.getLatestDialog();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static View row(ListView l, int pos) {
		idle();
		// Idles first so the list is laid out. It then converts an adapter position to a child
		// index by subtracting the first visible position; a position that is not on screen gives
		// null.
		return l.getChildAt(pos - l.getFirstVisiblePosition());
	}

	/** title|subname|number|weight|price|checked as a buy row shows them */
	private static String shown(View r) {
		String s = "";
		for (int id : new int[] {R.id.TextviewTitle, R.id.TextviewTitle2, R.id.TextviewNumber, R.id.TextviewWeight,
				R.id.TextviewPrice}) s += text(r.findViewById(id)) + "|";
		return s + ((CheckBox) r.findViewById(R.id.CheckBoxCheck)).isChecked();
	}

	private static ListView list(BuyActivity a) {
		return (ListView) a.findViewById(R.id.ListView01);
	}

	/** the calculator's "calc" object, as assets/eval.html reaches it */
	private static DialogCalc.CalcObj js(Dialog calc) {
		// Returns the object registered on the WebView under the name "calc", which page script
		// calls. This lets a test act as the page.
		return (DialogCalc.CalcObj) shadowOf((WebView) calc.findViewById(R.id.web_view)).getJavascriptInterface("calc");
	}

	/** opens the calculator from a button, lets the page hand back a result and presses the call key */
	private static void calc(View opener, String result) {
		tap(opener);
		Dialog c = top();
		// setResult plays the page's part by delivering a computed value, and idling lets the
		// dialog show it.
		js(c).setResult(result);
		idle();
		tap(c.findViewById(R.id.BtnCALL));
		// Pressing the call key must close the calculator.
		assertFalse(c.isShowing());
	}

	private String cur(String s) {
		// Formats an amount the way the screen does for the current locale, so expectations never
		// hard-code a currency symbol.
		return UtilString.localCurrency(s, ctx);
	}

	private String title(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		// The month is passed 1-based and converted for Calendar. The title is the app name, a
		// space and the date in RecodeDateTime's short form.
		c.set(y, m - 1, d);
		return ctx.getString(R.string.app_name) + " " + RecodeDateTime.toStaticStringNotime(c.getTimeInMillis());
	}

	private Buy buy(String title, float sum) {
		Buy b = new Buy();
		b.setTitle(title);
		// Every buy in these tests shares one fixed date; title(2024, 3, 15) is the matching
		// screen title.
		b.setHiduke("2024-03-15");
		b.setSumprice(sum);
		return buyDao.save(b);
	}

	/** a row of a sample item as ItemDialog adds it */
	private BuyDetail add(Buy b, String name, String sub, float amount, int number) {
		// The item must already exist in the catalogue under this name and subname. The tests rely
		// on sample items such as Milk and Chicken > Breast.
		Item item = itemDao.load("name=? and subname=?", new String[] {name, sub});
		BuyDetail d = new BuyDetail();
		d.setShopid(b.getRowid());
		d.setItemid(item.getRowid());
		// Row names follow the catalogue's form: "name > subname", or just the name when the
		// subname is empty.
		d.setName(sub.equals("") ? name : name + " > " + sub);
		d.setAmount(amount);
		d.setNumber(number);
		return detailDao.save(d);
	}

	private List<BuyDetail> rows(Buy b) {
		return detailDao.list("shopid=?", new String[] {String.valueOf(b.getRowid())});
	}

	private BuyActivity open(Buy b) {
		// Opens the screen through KEY_ROWID. setup drives the activity through create, start and
		// resume.
		Intent intent = new Intent(ctx, BuyActivity.class).putExtra(BuyActivity.KEY_ROWID, b.getRowid());
		BuyActivity a = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
		idle();
		return a;
	}

	@Test
	public void showsShopDateRowsAndSumAndAnEmptyBuyOpensTheCatalogue() {
		Buy b = buy("Corner Shop", 0);
		BuyDetail milk = add(b, "Milk", "", 120, 3);
		milk.setChecka("Y");
		detailDao.save(milk);
		BuyDetail breast = add(b, "Chicken", "Breast", 80, 1);
		breast.setWeight(0.5f);
		detailDao.save(breast);
		BuyActivity a = open(b);

		assertEquals("Corner Shop", text(a.findViewById(R.id.BtnShop)));
		assertEquals(title(2024, 3, 15), a.getTitle().toString());
		assertEquals(2, list(a).getCount());
		// Chicken is shown first although it was saved after Milk. Milk has no weight, so its
		// weight field is empty.
		assertEquals("Chicken|Breast|1|0.5|" + cur("80") + "|false", shown(row(list(a), 0)));
		assertEquals("Milk||3||" + cur("120") + "|true", shown(row(list(a), 1)));
		// The sum is price times number, without weight: 80 × 1 + 120 × 3 = 440.
		assertEquals(cur("440"), text(a.findViewById(R.id.BtnSum)));
		// A buy with rows opens no dialog, while an empty buy opens the item catalogue at once.
		assertNull(top());

		open(buy("Empty", 0));
		assertTrue(top() instanceof ItemDialog && top().isShowing());
	}

	@Test
	public void catalogueAddsCheckedItemsAndEditsItemsAndGroups() {
		Buy b = buy("Shop", 0);
		add(b, "Milk", "", 120, 2);
		BuyActivity a = open(b);
		tap(a.findViewById(R.id.BtnNew));
		Dialog d = top();
		ListView l1 = (ListView) d.findViewById(R.id.ListViewItem);
		// The catalogue lists 14 name groups. Chicken, at position 4, shows its 2 subnames in
		// parentheses after two spaces.
		assertEquals(14, l1.getCount());
		View chicken = row(l1, 4);
		assertEquals("Chicken  (2)", text(chicken.findViewById(R.id.TextviewItemTitle)));
		// Clicking a group opens its subname list and shows the back button.
		l1.performItemClick(chicken, 4, l1.getItemIdAtPosition(4));
		View back = d.findViewById(R.id.BtnItemBack);
		assertEquals(View.VISIBLE, back.getVisibility());
		ListView l2 = (ListView) d.findViewById(R.id.ListViewItem2);
		assertEquals("Thigh", text(row(l2, 1).findViewById(R.id.TextviewItemTitle)));
		tap(row(l2, 1).findViewById(R.id.CheckBoxItem));
		// Back returns from the subname list to the group list without closing the dialog or
		// losing the tick on Thigh.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(View.GONE, back.getVisibility());
		assertTrue(d.isShowing());
		tap(row(l1, 2).findViewById(R.id.CheckBoxItem)); // Bread
		// OK adds each ticked item as a new row with number 1, alongside the existing Milk row.
		tap(d.findViewById(R.id.BtnOk));
		assertFalse(d.isShowing());
		assertEquals(3, list(a).getCount());
		String got = "";
		for (BuyDetail r : rows(b)) got += r.getName() + "x" + r.getNumber() + ",";
		assertEquals("Breadx1,Chicken > Thighx1,Milkx2,", got);

		// New: a name of its own, with the existing names suggested
		tap(a.findViewById(R.id.BtnNew));
		d = top();
		l1 = (ListView) d.findViewById(R.id.ListViewItem);
		tap(d.findViewById(R.id.BtnItemNew));
		Dialog e = top();
		AutoCompleteTextView name = (AutoCompleteTextView) e.findViewById(R.id.EditTextItem);
		// The name field suggests the 14 existing names, beginning with Apples.
		assertEquals(14, name.getAdapter().getCount());
		assertEquals("Apples", name.getAdapter().getItem(0));
		name.setText("Apple juice");
		tap(e.findViewById(R.id.BtnRegist));
		assertFalse(e.isShowing());
		// The new name becomes a 15th entry and sorts to position 0.
		assertEquals(15, l1.getCount());
		// long-press on a single item: edit dialog with delete
		row(l1, 0).performLongClick();
		idle();
		e = top();
		assertEquals("Apple juice", text(e.findViewById(R.id.EditTextItem)));
		tap(e.findViewById(R.id.BtnDelete));
		ok();
		assertFalse(e.isShowing());
		assertEquals(14, l1.getCount());
		// Loading a deleted item gives an Item whose rowid is null.
		assertNull(itemDao.load("name=?", new String[] {"Apple juice"}).getRowid());
		// long-press on a group: rename all, then delete all
		row(l1, 4).performLongClick();
		idle();
		((EditText) shadowOf(alert()).getView()).setText("Beef");
		ok();
		assertEquals("Beef  (2)", text(row(l1, 2).findViewById(R.id.TextviewItemTitle)));
		assertEquals(2, itemDao.list("name=?", new String[] {"Beef"}).size());
		row(l1, 2).performLongClick();
		idle();
		// The neutral button deletes the whole group once confirmed, leaving 13 groups.
		tap(alert().getButton(DialogInterface.BUTTON_NEUTRAL));
		ok();
		assertEquals(13, l1.getCount());
		assertEquals(0, itemDao.list("name=?", new String[] {"Beef"}).size());
	}

	@Test
	public void rowDialogChangesItemPriceNumberWeightCheckAndDeletes() {
		Buy b = buy("Shop", 0);
		add(b, "Milk", "", 120, 2);
		BuyActivity a = open(b);
		ListView l = list(a);
		// Clicking a row opens the row editor, filled with the row's item and price.
		l.performItemClick(row(l, 0), 0, l.getItemIdAtPosition(0));
		idle();
		Dialog d = top();
		assertEquals("Milk", text(d.findViewById(R.id.BtnItem)));
		assertEquals(cur("120"), text(d.findViewById(R.id.BtnPrice)));

		// The item button reopens the catalogue, and ticking Bread followed by OK replaces the
		// row's item.
		tap(d.findViewById(R.id.BtnItem));
		Dialog pick = top();
		tap(row((ListView) pick.findViewById(R.id.ListViewItem), 2).findViewById(R.id.CheckBoxItem)); // Bread
		tap(pick.findViewById(R.id.BtnOk));
		assertEquals("Bread", text(d.findViewById(R.id.BtnItem)));

		tap(d.findViewById(R.id.BtnPrice));
		Dialog c = top();
		// The calculator opens with the current price. getCalc wraps the expression in parentheses
		// and appends +0. AC clears it, and the digit keys then build 1250.
		assertEquals("(120)+0", js(c).getCalc());
		press(c, R.id.BtnAC, R.id.Btn01, R.id.Btn02, R.id.Btn05, R.id.Btn0);
		assertEquals("(1250)+0", js(c).getCalc());
		js(c).setResult("1250");
		idle();
		tap(c.findViewById(R.id.BtnCALL));
		// The returned 1250 is shown with grouping as "1,250".
		assertEquals(cur("1,250"), text(d.findViewById(R.id.BtnPrice)));
		View number = d.findViewById(R.id.BtnNumber);
		calc(number, "4");
		assertEquals("4", text(number));
		// Starting from 4, five presses on minus stop at 0 instead of going negative. Two presses
		// on plus then give 2.
		press(d, R.id.BtnMinus, R.id.BtnMinus, R.id.BtnMinus, R.id.BtnMinus, R.id.BtnMinus);
		assertEquals("0", text(number)); // minus stops at 0
		press(d, R.id.BtnPlus, R.id.BtnPlus);
		calc(d.findViewById(R.id.BtnWeight), "1.5");
		tap(d.findViewById(R.id.CheckBoxCheck));
		// Register saves every edit at once: the item id, amount 1250, number 2, weight 1.5 and
		// check "Y".
		tap(d.findViewById(R.id.BtnRegist));
		assertFalse(d.isShowing());
		BuyDetail r = rows(b).get(0);
		assertEquals(itemDao.load("name=?", new String[] {"Bread"}).getRowid(), r.getItemid());
		assertEquals("Bread 1250.0 2 1.5 Y", r.getName() + " " + r.getAmount() + " " + r.getNumber() + " "
				+ r.getWeight() + " " + r.getChecka());
		assertEquals("Bread||2|1.5|" + cur("1,250") + "|true", shown(row(l, 0)));
		// The total is 1250 × 2 = 2500; the weight of 1.5 does not enter it.
		assertEquals(cur("2,500"), text(a.findViewById(R.id.BtnSum)));

		l.performItemClick(row(l, 0), 0, l.getItemIdAtPosition(0));
		idle();
		// Delete asks for confirmation. Afterwards both the list and the stored rows are empty.
		tap(top().findViewById(R.id.BtnDelete));
		ok();
		assertEquals(0, l.getCount());
		assertEquals(0, rows(b).size());
	}

	@Test
	public void rowCheckboxSavesAtOnce() {
		Buy b = buy("Shop", 0);
		BuyDetail milk = add(b, "Milk", "", 120, 1);
		View box = row(list(open(b)), 0).findViewById(R.id.CheckBoxCheck);
		tap(box);
		// Each tap on a row's checkbox is saved immediately, toggling the stored value between "Y"
		// and "N".
		assertEquals("Y", detailDao.load(milk.getRowid()).getChecka());
		tap(box);
		assertEquals("N", detailDao.load(milk.getRowid()).getChecka());
	}

	@Test
	public void totalFollowsItemSumUnlessEasyInputKeepsItApart() {
		Buy off = buy("Off", 0);
		add(off, "Rice", "", 1200, 1);
		add(off, "Eggs", "", 80, 3);
		BuyActivity a = open(off);
		// With easy input off, opening the buy stores the row sum as its total: 1200 × 1 + 80 × 3
		// = 1440. The sum button is disabled and the separate total button is hidden.
		assertEquals(1440f, buyDao.load(off.getRowid()).getSumprice(), 0);
		assertFalse(a.findViewById(R.id.BtnSum).isEnabled());
		assertEquals(View.GONE, a.findViewById(R.id.BtnSumPrice).getVisibility());

		// With easy input on, the stored total of 100 stays apart from the row sum of 1440. The
		// total can be set through the calculator.
		prefs.edit().putBoolean("inputeasy_key", true).commit();
		Buy on = buy("On", 100);
		add(on, "Rice", "", 1200, 1);
		add(on, "Eggs", "", 80, 3);
		a = open(on);
		View total = a.findViewById(R.id.BtnSumPrice);
		assertEquals(100f, buyDao.load(on.getRowid()).getSumprice(), 0);
		assertEquals(cur("100"), text(total));
		assertEquals(cur("1,440"), text(a.findViewById(R.id.BtnSum)));
		calc(total, "1234");
		assertEquals(1234f, buyDao.load(on.getRowid()).getSumprice(), 0);
		assertEquals(cur("1,234"), text(total));
		// Tapping the sum button and confirming copies the row sum into the separate total.
		tap(a.findViewById(R.id.BtnSum));
		ok(); // "$1,440" parsed back to 1440
		assertEquals(1440f, buyDao.load(on.getRowid()).getSumprice(), 0);
		assertEquals(cur("1,440"), text(total));
	}

	@Test
	public void shopDialogEditsTitleAndMemo() {
		buy("Market", 0);
		Buy b = buy("Shop", 0);
		add(b, "Milk", "", 120, 1);
		BuyActivity a = open(b);
		tap(a.findViewById(R.id.BtnShop));
		Dialog d = top();
		AutoCompleteTextView shop = (AutoCompleteTextView) d.findViewById(R.id.EditTextShop);
		assertEquals("Shop", text(shop));
		// The shop field suggests the titles of existing buys, here Market and Shop.
		assertEquals(2, shop.getAdapter().getCount());
		shop.setText("Market");
		((EditText) d.findViewById(R.id.EditTextContent)).setText("Bring bags");
		tap(d.findViewById(R.id.BtnOk));
		assertFalse(d.isShowing());
		assertEquals("Market", text(a.findViewById(R.id.BtnShop)));
		Buy saved = buyDao.load(b.getRowid());
		// OK saves the title and the memo together.
		assertEquals("Market/Bring bags", saved.getTitle() + "/" + saved.getContent());
	}

	private Dialog dateDialog(BuyActivity a, int y, int m, int d) {
		// Menu item 0 opens the date dialog. The picker takes a 0-based month, hence m - 1.
		shadowOf(a).clickMenuItem(0);
		idle();
		Dialog dialog = top();
		((DatePicker) dialog.findViewById(R.id.DatePickerHiduke)).updateDate(y, m - 1, d);
		return dialog;
	}

	@Test
	public void copyMakesANewBuyAndLaterTicksChangeTheCopy() {
		Buy b = buy("Shop", 0);
		BuyDetail milk = add(b, "Milk", "", 120, 1);
		BuyActivity a = open(b);
		Dialog d = dateDialog(a, 2024, 4, 1);
		// Copy, once confirmed, saves a new buy on the chosen date with copies of its rows. The
		// screen then shows the copy.
		tap(d.findViewById(R.id.BtnCopy));
		ok();
		assertFalse(d.isShowing());
		List<Buy> copies = buyDao.list("hiduke=?", new String[] {"2024-04-01"});
		assertEquals(1, copies.size());
		assertEquals("Shop", copies.get(0).getTitle());
		assertEquals(title(2024, 4, 1), a.getTitle().toString());
		List<BuyDetail> copied = rows(copies.get(0));
		assertEquals(1, copied.size());
		assertEquals("Milk", copied.get(0).getName());

		// Ticks made afterwards change the copy's row and leave the original row untouched.
		tap(row(list(a), 0).findViewById(R.id.CheckBoxCheck));
		assertEquals("Y", detailDao.load(copied.get(0).getRowid()).getChecka());
		assertEquals("N", detailDao.load(milk.getRowid()).getChecka());
	}

	@Test
	public void menuMovesMailsAndDeletesTheBuy() {
		Buy b = buy("Shop", 0);
		b.setContent("Bring bags");
		b = buyDao.save(b);
		add(b, "Milk", "", 120, 3);
		BuyDetail breast = add(b, "Chicken", "Breast", 80, 1);
		breast.setWeight(0.5f);
		detailDao.save(breast);
		BuyActivity a = open(b);

		// Menu item 1 starts a mailto: send intent. Its body lists the title, the memo and each
		// row in screen order with price, quantity and, when set, weight.
		shadowOf(a).clickMenuItem(1);
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertEquals("Shop\nBring bags\nChicken > Breast\n Price:" + cur("80") + " Qty:1 Weight:0.5\nMilk\n Price:"
				+ cur("120") + " Qty:3\n", mail.getStringExtra(Intent.EXTRA_TEXT));

		Dialog d = dateDialog(a, 2024, 5, 20);
		// Move redates the same buy once confirmed. There is still one buy, and it keeps its rows.
		tap(d.findViewById(R.id.BtnMove));
		ok();
		assertEquals(1, buyDao.list().size());
		assertEquals("2024-05-20", buyDao.load(b.getRowid()).getHiduke());
		assertEquals(title(2024, 5, 20), a.getTitle().toString());
		assertEquals(2, rows(b).size());

		// Menu item 2 deletes the buy and its rows once confirmed, then finishes the activity.
		shadowOf(a).clickMenuItem(2);
		ok();
		assertNull(buyDao.load(b.getRowid()));
		assertEquals(0, rows(b).size());
		assertTrue(a.isFinishing());
	}

	@Test
	public void calculatorBuildsTheExpressionShowsResultsAndReturnsTheValue() {
		prefs.edit().putBoolean("inputeasy_key", true).commit();
		Buy b = buy("Shop", 0);
		add(b, "Milk", "", 120, 1);
		BuyActivity a = open(b);
		View total = a.findViewById(R.id.BtnSumPrice);
		tap(total);
		Dialog c = top();
		DialogCalc.CalcObj o = js(c);
		View expr = c.findViewById(R.id.TextviewCalc);
		View result = c.findViewById(R.id.TextviewResult);
		assertEquals("", text(expr));
		// A doubled operator key adds only one operator. LK and RK insert parentheses, and EXT
		// appends %.
		press(c, R.id.Btn01, R.id.Btn02, R.id.Btn00, R.id.BtnDot, R.id.Btn05, R.id.BtnPlus, R.id.BtnPlus, R.id.BtnLK,
				R.id.Btn03, R.id.BtnMinas, R.id.Btn01, R.id.BtnRK, R.id.BtnEXT);
		assertEquals("1200.5+(3-1)%", text(expr));
		// In the evaluated expression, % becomes *0.01 applied to the group before it: (3-1)%
		// turns into ((3-1)*0.01).
		assertEquals("(1200.5+((3-1)*0.01))+0", o.getCalc());
		// BK removes the trailing %, the two BL presses move the cursor before the 1 so 2 is
		// inserted there, and extra BR presses stop at the end.
		press(c, R.id.BtnBK, R.id.BtnBL, R.id.BtnBL, R.id.Btn02, R.id.BtnBR, R.id.BtnBR, R.id.BtnBR, R.id.BtnMultipy,
				R.id.Btn06, R.id.Btn07, R.id.Btn08, R.id.Btn09, R.id.Btn04, R.id.BtnDivide);
		assertEquals("1200.5+(3-21)*67894/", text(expr));
		// The trailing / is left out of the evaluated expression.
		assertEquals("(1200.5+(3-21)*67894)+0", o.getCalc());
		press(c, R.id.BtnAC);
		assertEquals("", text(expr));

		// Each pair holds a page result and the text shown for it. Grouping is added, float noise
		// is dropped (0.30000000000000004 shows as 0.3), and NaN or an empty result shows nothing.
		String[][] shown = {{"1200.52", "1,200.52"}, {"0.30000000000000004", "0.3"}, {"NaN", ""}, {"", ""}};
		for (String[] s : shown) {
			o.setResult(s[0]);
			idle();
			assertEquals(s[1], text(result));
		}
		o.setResult("1200.52");
		idle();
		tap(c.findViewById(R.id.BtnCALL));
		assertFalse(c.isShowing());
		assertEquals(1200.52f, buyDao.load(b.getRowid()).getSumprice(), 0);
		// The stored total keeps 1200.52, while the button shows it rounded to 1,201.
		assertEquals(cur("1,201"), text(total));

		// direct input, then the rounding/display options
		tap(total);
		c = top();
		o = js(c);
		// Tapping the expression opens a direct-input prompt prefilled with the current value. The
		// typed text replaces the expression.
		tap(c.findViewById(R.id.TextviewCalc));
		EditText direct = (EditText) ((ViewGroup) shadowOf(alert()).getView()).getChildAt(0);
		assertEquals("1201", text(direct));
		direct.setText("2*(3+4)");
		ok();
		assertEquals("(2*(3+4))+0", o.getCalc());
		tap(c.findViewById(R.id.TextviewResult));
		// Tapping the result opens the options. With the change text "x2" and the chosen radio
		// entries, the expression becomes Math.round((expr)*2) - 0, shown in base 16.
		ViewGroup options = (ViewGroup) ((ViewGroup) shadowOf(alert()).getView()).getChildAt(0);
		((EditText) options.getChildAt(0)).setText("x2");
		((RadioGroup) options.getChildAt(2)).check(1);
		((RadioGroup) options.getChildAt(4)).check(4);
		ok();
		assertEquals("((Math.round((2*(3+4))*2))-0).toString(16)", o.getCalc());
		o.setResult("1c ");
		idle();
		// Surrounding spaces are trimmed from the shown result.
		assertEquals("1c", text(c.findViewById(R.id.TextviewResult)));
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(c.isShowing());
		// Closing with back saves the options as the preferences round, change and percent. The
		// next opening reuses them around the current total.
		assertEquals("1 x2 4", prefs.getInt("round", 0) + " " + prefs.getString("change", "") + " "
				+ prefs.getInt("percent", 0));
		tap(total);
		assertEquals("((Math.round((1201)*2))-0).toString(16)", js(top()).getCalc());

		// made with the context alone, it opens empty
		DialogCalc bare = new DialogCalc(a);
		bare.show();
		assertEquals("", text(bare.findViewById(R.id.TextviewCalc)));
	}
}
