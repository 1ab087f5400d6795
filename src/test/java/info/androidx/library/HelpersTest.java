/*
 * Robolectric tests for library helpers: holiday names looked up by date string, bitmap resizing,
 * cutting and drawing, the folder the backup helper reads, 12-hour time text, month differences,
 * and versioned backup of the database and settings. Each test works against the shared
 * application context and checks return values, pixels, files or preferences.
 */
package info.androidx.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.backup.FileBackupHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;

import info.androidx.buylistf.BitmapResizable;
import info.androidx.buylistf.db.DatabaseOpenHelper;
import info.androidx.library.date.Syukujitu;
import info.androidx.library.util.SQLiteBackupHelper;
import info.androidx.library.util.UtilCipherCmn;
import info.androidx.library.util.UtilEtcCmn;
import info.androidx.library.util.UtilFileCmn;
import info.androidx.library.util.UtilStringCmn;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Library helpers, most of which the app itself does not call. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	@Config(qualifiers = "ja-rJP")
	public void japaneseHolidayNamesAreFoundByPaddedDate() {
		// The ja-rJP qualifier selects Japanese-locale resources. Only a zero-padded yyyy-MM-dd
		// date matches, so 2016-8-11 finds nothing. A day without a holiday, or a null date, gives
		// an empty string rather than null.
		assertEquals("山の日", Syukujitu.getSyukuName(ctx, "2016-08-11"));
		assertEquals("", Syukujitu.getSyukuName(ctx, "2016-08-12"));
		assertEquals("", Syukujitu.getSyukuName(ctx, "2016-8-11"));
		assertEquals("", Syukujitu.getSyukuName(ctx, null));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bitmapsAreResizedFittedCutAndDrawn() {
		// NATIVE graphics mode draws real pixels. The 200x100 source is red in columns 0 to 99 and
		// blue in columns 100 to 199.
		Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.RED);
		for (int x = 100; x < 200; x++) {
			for (int y = 0; y < 100; y++) src.setPixel(x, y, Color.BLUE);
		}
		BitmapResizable b = new BitmapResizable(src);
		b.resize(50, 20);
		assertEquals(50, b.getBitmapResize().getWidth());
		assertEquals(20, b.getBitmapResize().getHeight());
		// The fit keeps the source's 2:1 ratio, not the 2.5:1 of the 50x20 resize. Width 300 would
		// need height 150, so the scale is 120/100 = 1.2.
		b.autoResize(300, 120); // a wider box: the height decides, 240x120
		assertEquals(240, b.getWidth());
		assertEquals(120, b.getHeight());

		// The 40x30 cell cut at (160,10) of the 240x120 image lies right of column 120, where the
		// scaled blue half starts. Cell pixel (20,15) is image pixel (180,25).
		BitmapResizable cell = b.createCell(160, 10, 40, 30);
		assertEquals(40, cell.getWidth());
		assertEquals(Color.BLUE, cell.getBitmapResize().getPixel(20, 15));

		Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		cell.draw(5, 7, new Canvas(screen));
		// Drawn at (5,7), the cell covers x 5 to 44 and y 7 to 36, so bottom is 7 + 30 = 37 and
		// screen pixel (50,50) keeps its transparent 0.
		assertEquals(5, cell.getRect().left);
		assertEquals(37, cell.getRect().bottom);
		assertEquals(Color.BLUE, screen.getPixel(6, 8));
		assertEquals(0, screen.getPixel(50, 50));
	}

	@Test
	public void backupHelperReadsTheDatabaseFromTheDatabaseFolder() throws Exception {
		SQLiteBackupHelper helper = new SQLiteBackupHelper(ctx, DatabaseOpenHelper.DB_NAME);
		// Reads the framework's private mFilesDir by reflection, so this check depends on that
		// field name.
		Field dir = FileBackupHelper.class.getDeclaredField("mFilesDir");
		dir.setAccessible(true);
		assertEquals(ctx.getDatabasePath(DatabaseOpenHelper.DB_NAME).getParentFile(), dir.get(helper));
	}

	@Test
	public void twelveHourTimesAndMonthDifferencesIgnoreTheTimeOfDay() {
		assertEquals("12:30 PM", UtilStringCmn.getHour12("12:30", false));
		// Hour 00 is written as 12 with AM.
		assertEquals("12:15 AM", UtilStringCmn.getHour12("00:15", false));
		Calendar morning = Calendar.getInstance(), evening = Calendar.getInstance();
		morning.set(2024, Calendar.MAY, 3, 8, 0);
		evening.set(2024, Calendar.MAY, 20, 18, 0);
		// Both dates fall in May, so the result is 0 despite the 10-hour later time.
		assertEquals(0, UtilStringCmn.differenceMonth(morning.getTime(), evening.getTime()));
	}

	@Test
	public void versionBackupSavesTheSettingsAndAFailedCopySaysSo() {
		String dir = ctx.getFilesDir() + "/";
		new DatabaseOpenHelper(ctx).getWritableDatabase().close();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		prefs.edit().putString("startweek_key", "1").commit();
		UtilEtcCmn.execCmnBacup(ctx, DatabaseOpenHelper.DB_NAME, dir);
		prefs.edit().putString("startweek_key", "2").commit();
		UtilCipherCmn.versionBackupFile(ctx, 3, DatabaseOpenHelper.DB_NAME, dir);
		// execCmnBacup stored the value 1. The version backup must leave the later value 2 in
		// place and still write the copy suffixed -3.
		assertEquals("2", prefs.getString("startweek_key", ""));
		assertTrue(new File(dir + DatabaseOpenHelper.DB_NAME + "-3").exists());
		// A missing source makes the copy report false instead of throwing.
		assertFalse(UtilFileCmn.copyFile(dir + "missing", dir + "copy"));
	}
}
