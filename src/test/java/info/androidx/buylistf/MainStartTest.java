/*
 * Checks MainActivity's first draw under two settings. With a Monday week start, the titles and
 * six rows of day numbers are compared with the current month. On a large low-density screen,
 * setTextSize must scale a text view by 1.5 only once, however often it is called.
 */
package info.androidx.buylistf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
	/**
	 * Header ids in column order.
	 */
	private static final int[] TITLES = {R.id.caltitle01, R.id.caltitle02, R.id.caltitle03,
			R.id.caltitle04, R.id.caltitle05, R.id.caltitle06, R.id.caltitle07};

	@Test
	public void opensOnTheCurrentMonthFromTheStartOfWeekSetting() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString("startweek_key", "1").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		Calendar now = Calendar.getInstance();
		assertEquals(new SimpleDateFormat("MMMMM yyyy", Locale.US).format(now.getTime()),
				((TextView) activity.findViewById(R.id.txtyear)).getText().toString());
		View page = activity.findViewById(R.id.calender1);
		String[] names = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
		for (int j = 0; j < 7; j++) {
			assertEquals(names[j], ((TextView) page.findViewById(TITLES[j])).getText().toString());
		}

		Calendar first = (Calendar) now.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK counts Sunday as 1, so adding 5 mod 7 makes Monday 0 and Sunday 6; a
		// Wednesday 1st gives (4 + 5) % 7 = 2.
		int col = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday is column 0
		int last = now.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				int day = i * 7 + j - col + 1;
				TextView cell = (TextView) page.findViewById(MainActivity.mCellsId[i][j]).findViewById(R.id.calcell);
				assertEquals(day >= 1 && day <= last ? String.valueOf(day) : "", cell.getText().toString());
			}
		}
		ListView list = (ListView) activity.findViewById(R.id.ListView01);
		assertEquals(0, list.getCount());
		// An empty list shows TextviewEmpty instead.
		assertTrue(list.getEmptyView() == activity.findViewById(R.id.TextviewEmpty));
	}

	@Test
	@Config(qualifiers = "w720dp-h1280dp-mdpi")
	public void aLargeLowDensityScreenScalesEachTextOnce() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (TextView view : new TextView[] {new EditText(activity), new Button(activity)}) {
			float size = view.getTextSize();
			// Called twice to prove the factor is applied only once.
			activity.setTextSize(view);
			activity.setTextSize(view);
			assertEquals(size * 1.5f, view.getTextSize(), 0.01f);
		}
	}
}
