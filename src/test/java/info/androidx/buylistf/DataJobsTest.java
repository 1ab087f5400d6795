/*
 * Exercises the app's data jobs under Robolectric: tab-separated export and import from the
 * options menu, a zipped backup that is shared and remembered by day, restore from an opened
 * archive, the copies written on destroy and recovery from them, the card copy tasks and the
 * backup agent. Each test starts MainActivity, fills tables through the DAOs, drives the menu
 * dialogs with choose and ok, then checks files under the app folder and table rows through dump.
 * setUp must run before each test: it points external storage at the parent of APPDIR, empties it,
 * and makes AsyncTask work run inline.
 */
package info.androidx.buylistf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.ListView;

import info.androidx.buylistf.db.Buy;
import info.androidx.buylistf.db.BuyDao;
import info.androidx.buylistf.db.BuyDetail;
import info.androidx.buylistf.db.BuyDetailDao;
import info.androidx.buylistf.db.DatabaseOpenHelper;
import info.androidx.buylistf.db.DayMemo;
import info.androidx.buylistf.db.DayMemoDao;
import info.androidx.buylistf.db.Holiday;
import info.androidx.buylistf.db.HolidayDao;
import info.androidx.buylistf.db.Item;
import info.androidx.buylistf.db.ItemDao;
import info.androidx.buylistf.util.DataBackupAgent;
import info.androidx.buylistf.util.UtilCipher;
import info.androidx.buylistf.util.UtilFile;
import info.androidx.buylistf.util.UtilString;
import info.androidx.library.util.FileSdFromOutTask;
import info.androidx.library.util.FileSdToOutTask;
import info.androidx.library.util.UtilZipCmn;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {
	/**
	 * Used as a path prefix by plain concatenation, as in DIR + "BUYLIST.db", so the tests treat
	 * it as ending with a separator.
	 */
	private static final String DIR = MainActivity.APPDIR;
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Preferences the activity reads; tests write backupday and startweek_key here before starting
	 * it.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	/**
	 * External storage root, the parent of DIR; it is deleted and recreated empty before each
	 * test.
	 */
	private File ext;
	/**
	 * Today's date in the app's stored form; it is expected in exported rows, the archive name and
	 * the saved backup day.
	 */
	private String today;

	@Before
	public void setUp() {
		// APPDIR is fixed when MainActivity's class loads (in the first test's storage); a device has one
		// external storage, so this test's storage is pointed there and emptied.
		ext = new File(DIR).getParentFile();
		ShadowEnvironment.setExternalStorageDirectory(ext.toPath());
		UtilFile.deleteDirectory(ext.getPath());
		ext.mkdirs();
		// With this executor a task's background work runs during execute itself, so only
		// main-looper posts remain for idle to deliver.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from zero, hence the +1; for example, May gives 5.
		today = UtilString.dateformat(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Drains the paused main looper so clicks, posted dialogs and task results take effect before
	 * the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the newest dialog after the click, which is the follow-up the click opened, or still
	 * d when the click opens none.
	 */
	private static AlertDialog ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * setup() runs the activity through create, start and resume; a null intent is a plain launch.
	 */
	private static MainActivity start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Menu Import/Export, one entry of the list, OK; returns the dialog that follows. */
	private static AlertDialog choose(MainActivity a, int entry) {
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(2));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The tests use list entry 0 to import, 1 to export and 2 to back up.
		shadowOf(d).clickOnItem(entry);
		return ok(d);
	}

	/**
	 * Confirms the dialog that follows the choice, so the chosen job actually runs.
	 */
	private static void impexp(MainActivity a, int entry) {
		ok(choose(a, entry));
	}

	/**
	 * The number of rows in the main list, which the tests use as the count of buys on screen.
	 */
	private static int shown(MainActivity a) {
		return ((ListView) a.findViewById(R.id.ListView01)).getCount();
	}

	/**
	 * The Buy returned by save is used for its row id when details are linked to it.
	 */
	private Buy buy(String title, float sum) {
		Buy b = new Buy();
		b.setTitle(title);
		b.setHiduke(today);
		b.setSumprice(sum);
		return new BuyDao(ctx).save(b);
	}

	/** A buy of today (a total with cents) with one item row, a day mark with a two-line memo and a holiday. */
	private void data() {
		Buy b = buy("Grocer", 12.3f);
		Item tea = new Item();
		tea.setName("Tea-x");
		tea.setSubname("Green");
		tea = new ItemDao(ctx).save(tea);
		BuyDetail d = new BuyDetail();
		d.setShopid(b.getRowid());
		d.setItemid(tea.getRowid());
		d.setName("Tea-x");
		d.setNumber(3);
		d.setAmount(120f);
		new BuyDetailDao(ctx).save(d);
		DayMemo m = new DayMemo();
		m.setHiduke(today);
		// The line break lets the export test check how a newline is written into the daymemo
		// file.
		m.setContent("milk\nbread");
		m.setMark("3");
		new DayMemoDao(ctx).save(m);
		Holiday h = new Holiday();
		h.setLocale("US");
		h.setHiduke(today);
		h.setContent("Feast");
		new HolidayDao(ctx).save(h);
	}

	/**
	 * One query per table, with no _id columns, so rows still compare equal after an import
	 * assigns new ids; buydetail is joined to buy and item so its links are compared by title and
	 * name rather than by id, and the left join keeps details whose item is gone.
	 */
	private static final String[] TABLES = {"select title,content,hiduke,sumprice from buy",
			"select b.title,d.name,i.name,i.subname,d.number,d.amount,d.checka,d.weight from buydetail d"
					+ " join buy b on d.shopid=b._id left join item i on d.itemid=i._id",
			"select name,subname from item", "select title,content,hiduke,checka,mark from daymemo",
			"select locale,hiduke,content from holiday"};

	/** Every table's rows without their row ids, sorted. */
	private String dump() {
		SQLiteDatabase db = new DatabaseOpenHelper(ctx).getReadableDatabase();
		List<String> rows = new ArrayList<String>();
		for (int t = 0; t < TABLES.length; t++) {
			Cursor c = db.rawQuery(TABLES[t], null);
			while (c.moveToNext()) {
				// Each row becomes "index|value|value…", for example "4|US|<today>|Feast" for the
				// holiday table.
				StringBuilder s = new StringBuilder().append(t);
				for (int i = 0; i < c.getColumnCount(); i++) s.append('|').append(c.getString(i));
				rows.add(s.toString());
			}
			c.close();
		}
		db.close();
		// Sorting makes the dump independent of row order, which an import may change.
		Collections.sort(rows);
		return String.join("\n", rows);
	}

	private static String text(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	/**
	 * False means the file is not a plain SQLite database; the tests use this to show that a copy
	 * was stored in another form.
	 */
	private static boolean plainDb(String path) throws Exception {
		return text(path).startsWith("SQLite format 3");
	}

	@Test
	public void exportWritesEveryTableWithAHeaderLine() throws Exception {
		MainActivity a = start(null);
		data();
		// Entry 1 writes the export files.
		impexp(a, 1);
		// The detail line follows its buy in the same file, with the item's name and subname
		// joined by [@]; the buy's empty content leaves an empty field between two tabs.
		assertEquals("calenid\ttitle\tcontent\tdate\tsumprice\n1\tGrocer\t\t" + today + "\t12.3\n"
				+ "2\tTea-x\tTea-x[@]Green\t3\t120.0\tN\t0.0\n", text(MainActivity.LOADFILEBUY));
		// The holiday id is not fixed, so it is matched with \d+.
		assertTrue(text(MainActivity.LOADFILEHOLIDAY).matches("calenid\tlocale\thiduke\tcontent\n\\d+\tUS\t" + today + "\tFeast\n"));
		// The memo's newline is written as @r@, and an empty title and checka stay as empty
		// fields.
		assertTrue(text(MainActivity.LOADFILEDAYMEMO).matches("calenid\ttitle\tcontent\thiduke\tchecka\tmark\n\\d+\t\tmilk@r@bread\t" + today + "\t\t3\n"));
		String items = text(MainActivity.LOADFILEITEM);
		assertTrue(items.startsWith("itemid\tname\tsubname\n"));
		assertTrue(items.contains("\tTea-x\tGreen\n"));
		// One header line plus one line per stored item, so every item is exported, not only
		// Tea-x.
		assertEquals(new ItemDao(ctx).list().size() + 1, items.split("\n").length);
	}

	@Test
	public void importBringsTheExportedTablesBackOnceOnly() throws Exception {
		MainActivity a = start(null);
		data();
		String before = dump();
		impexp(a, 1);
		SQLiteDatabase db = new DatabaseOpenHelper(ctx).getWritableDatabase();
		// The rows are removed with plain SQL, so only the export files still hold the data.
		for (String t : new String[] {"buy", "buydetail", "item", "daymemo", "holiday"}) db.delete(t, null, null);
		db.close();
		// Redraws the main list from the now-empty tables.
		a.setData(MainActivity.INICAL);
		assertEquals(0, shown(a));
		impexp(a, 0);
		// The import restores exactly the rows that were exported.
		assertEquals(before, dump());
		assertEquals(1, shown(a));
		// A second import leaves the dump unchanged, so rows already present are not added again.
		impexp(a, 0);
		assertEquals(before, dump());
	}

	@Test
	public void backupZipsTheEncryptedDatabaseSharesItAndStoresTheDay() throws Exception {
		Calendar old = Calendar.getInstance();
		old.add(Calendar.DAY_OF_MONTH, -5);
		// The day is set five days back so that the later check, which expects it to become today,
		// proves the backup stored it.
		prefs.edit().putString("backupday", UtilString.dateformat(old.get(Calendar.YEAR),
				old.get(Calendar.MONTH) + 1, old.get(Calendar.DAY_OF_MONTH))).commit();
		MainActivity a = start(null);
		buy("Grocer", 460f);
		impexp(a, 2);
		// The copy the backup leaves in the app folder is not a plain SQLite file.
		assertFalse(plainDb(DIR + "BUYLIST.db"));
		File[] zips = new File(ext, "galleryapp/buylist").listFiles();
		assertEquals(1, zips.length);
		// The archive is named after today, followed by two numeric parts, with the .buylist
		// suffix.
		assertTrue(zips[0].getName(), zips[0].getName().matches(today + "-\\d+-\\d+\\.buylist"));
		ZipFile zip = new ZipFile(zips[0]);
		assertTrue(zip.getEntry("buylist/BUYLIST.db") != null);
		zip.close();
		// Sharing goes through a chooser that wraps ACTION_SEND, with the archive file as its
		// stream.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/x-buylist", send.getType());
		assertEquals(zips[0], new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
		assertEquals(today, prefs.getString("backupday", ""));

		// 30 days on, the start asks for a backup; its OK leads to the same backup
		old.add(Calendar.DAY_OF_MONTH, -30);
		prefs.edit().putString("backupday", UtilString.dateformat(old.get(Calendar.YEAR),
				old.get(Calendar.MONTH) + 1, old.get(Calendar.DAY_OF_MONTH))).commit();
		MainActivity b = start(null);
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(b.getText(info.androidx.library.R.string.cmnbackup), shadowOf(reminder).getTitle());
		// The reminder's OK opens the backup confirmation, and that dialog's OK runs the backup.
		ok(ok(reminder));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(b).getNextStartedActivity().getAction());

		// the archive cannot be written (a file stands where its folder was): nothing is shared and
		// the backup day stays
		prefs.edit().putString("backupday", "2000-01-01").commit();
		// The confirmation is opened before the folder is replaced, so the failure hits the
		// archive write itself.
		AlertDialog confirm = choose(b, 2);
		File folder = new File(ext, "galleryapp/buylist");
		UtilFile.deleteDirectory(folder.getPath());
		// An empty file now stands at the folder's path.
		Files.write(folder.toPath(), new byte[0]);
		ok(confirm);
		assertNull(shadowOf(b).getNextStartedActivity());
		assertEquals("2000-01-01", prefs.getString("backupday", ""));
	}

	/**
	 * Launches with ACTION_VIEW and confirms the first dialog shown, the restore question; for a
	 * bad file the message that follows is checked by the caller.
	 */
	private static MainActivity open(Uri uri) {
		MainActivity a = start(new Intent(Intent.ACTION_VIEW, uri));
		ok(ShadowAlertDialog.getLatestAlertDialog());
		return a;
	}

	@Test
	public void openedArchiveIsRestoredAndAnotherFileChangesNothing() throws Exception {
		start(null);
		Buy b = buy("Grocer", 460f);
		File zip = new File(ext, "saved.buylist");
		// Prepares the backup copy, then zips the app folder under the "buylist" entry prefix, as
		// the app's archives do; the bytes are kept to serve the archive again through a content
		// URI.
		UtilCipher.backupFile(ctx);
		new UtilZipCmn(zip.getPath(), "buylist").doDirectory(DIR);
		byte[] bytes = Files.readAllBytes(zip.toPath());
		// The buy is deleted so that its return can only come from the restore.
		new BuyDao(ctx).delete(b);

		MainActivity a = open(Uri.fromFile(zip));
		assertEquals(1, shown(a));
		assertEquals("Grocer", new BuyDao(ctx).list().get(0).getTitle());
		// A file archive is removed once it has been restored.
		assertFalse(zip.exists());

		new BuyDao(ctx).delete(new BuyDao(ctx).list().get(0));
		Uri mail = Uri.parse("content://mail.test/attachment/1");
		// The same archive served as a stream from a content URI also restores.
		shadowOf(ctx.getContentResolver()).registerInputStream(mail, new ByteArrayInputStream(bytes));
		assertEquals(1, shown(open(mail)));

		File other = new File(ext, "other.buylist");
		Files.write(other.toPath(), "not an archive".getBytes());
		String before = dump();
		a = open(Uri.fromFile(other));
		assertEquals(a.getText(R.string.msgerrnetrecover), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(before, dump());
		// After a failed restore the live database is still plain SQLite.
		assertTrue(plainDb(ctx.getDatabasePath("BUYLIST.db").getPath()));

		// a backup archive that breaks while it is unpacked gets the same message
		File broken = new File(ext, "broken.buylist");
		// The entry x is unpacked first, and x/y then needs x as a folder; the test relies on this
		// clash to make unpacking fail partway.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(broken));
		for (String entry : new String[] {"buylist/x", "buylist/x/y"}) {
			out.putNextEntry(new ZipEntry(entry));
			out.closeEntry();
		}
		out.close();
		a = open(Uri.fromFile(broken));
		assertEquals(a.getText(R.string.msgerrnetrecover), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void destroyWritesCopiesAndAnUnopenableDatabaseIsRecoveredFromThem() throws Exception {
		// Start of week "1" is written before destroy so it lands in the PREF copy; it is set to
		// "0" later, so reading "1" proves the preferences were recovered.
		prefs.edit().putString("startweek_key", "1").commit();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		buy("Grocer", 460f);
		c.pause().stop().destroy();
		// The day copy carries the day of the month mod 10; on the 23rd, for example, n is 3 and
		// the file is BUYLIST.db-DAY3.
		int n = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 10;
		for (String s : new String[] {"BEF", "DAY", "DAY" + n}) {
			assertFalse(s, plainDb(DIR + "BUYLIST.db-" + s));
		}
		assertTrue(new File(DIR + "BUYLIST.db-PREF").exists());

		// A version newer than the app's makes opening fail (a wholly garbled file would be deleted
		// and created anew by Android's database error handler).
		prefs.edit().putString("startweek_key", "0").commit();
		RandomAccessFile f = new RandomAccessFile(ctx.getDatabasePath("BUYLIST.db"), "rw");
		f.seek(60);
		f.writeInt(9);
		f.close();
		// Opening fails, so the start recovers from the copies: the buy returns and the preference
		// is "1" again.
		MainActivity a = start(null);
		assertEquals(1, shown(a));
		assertEquals("1", prefs.getString("startweek_key", ""));
		// UtilEtc.verupBackup: a plain copy for the manifest's versionCode 1
		assertTrue(plainDb(DIR + "BUYLIST.db-1"));
	}

	/**
	 * Thanks to setUp, execute runs the work inline, and idle then delivers its main-thread
	 * results.
	 */
	private static void run(AsyncTask<String, Integer, Boolean> task) {
		task.execute();
		idle();
	}

	@Test
	public void appFolderIsCopiedToAndFromTheCardOnlyWhenThereIsOne() throws Exception {
		MainActivity a = start(null);
		Files.write(new File(DIR + "memo.txt").toPath(), "one".getBytes());
		File card = new File(ext, "external_sd");
		// With no external_sd folder, both tasks leave the app folder as it is and create no card
		// folder.
		run(new FileSdToOutTask(a, "buylist"));
		run(new FileSdFromOutTask(a, "buylist"));
		assertFalse(card.exists());
		assertEquals("one", text(DIR + "memo.txt"));

		card.mkdirs();
		// Once the card folder exists, the app folder is copied to external_sd/buylist, and the
		// reverse task copies the card's version back over memo.txt.
		run(new FileSdToOutTask(a, "buylist"));
		assertEquals("one", text(card + "/buylist/memo.txt"));
		Files.write(new File(card, "buylist/memo.txt").toPath(), "two".getBytes());
		run(new FileSdFromOutTask(a, "buylist"));
		assertEquals("two", text(DIR + "memo.txt"));
	}

	@Test
	public void backupAgentIsAskedForAndReadsItsFilesFromTheAppFolder() throws Exception {
		// A full run through destroy marks the data as changed for the backup manager.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		assertTrue(shadowOf(new BackupManager(ctx)).isDataChanged());
		DataBackupAgent agent = BackupAgentController.of(new DataBackupAgent()).create().get();
		// The agent's files folder is the app folder, so it reads the copies written on destroy.
		assertEquals(new File(DIR), agent.getFilesDir());
		assertTrue(new File(agent.getFilesDir(), "BUYLIST.db-BEF").exists());
		assertTrue(new File(agent.getFilesDir(), "BUYLIST.db-PREF").exists());
	}
}
