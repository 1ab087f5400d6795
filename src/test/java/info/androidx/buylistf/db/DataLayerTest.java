/*
 * Tests the SQLite data layer directly through DatabaseOpenHelper and the DAOs, with no activity.
 * A fresh database is checked for its tables and its locale-dependent sample items. Then buys with
 * detail rows, items, day memos and holidays are saved, queried by where clauses and date ranges,
 * summed, renamed and deleted. Detail rows are linked to their buy by the buy's row id, and each
 * test checks the counts and sums the DAOs report.
 */
package info.androidx.buylistf.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Joins name and subname with a slash. The expected strings show that a sample without a
     * subname comes back empty, so it reads as "Milk/".
     */
    private List<String> itemNames() {
        List<String> names = new ArrayList<String>();
        for (Item item : new ItemDao(ctx).list()) {
            names.add(item.getName() + "/" + item.getSubname());
        }
        return names;
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void freshDatabaseHasEveryTableAndTheEnglishSamples() {
        SQLiteDatabase db = new DatabaseOpenHelper(ctx).getReadableDatabase();
        // sqlite_master lists every table that opening the helper created.
        Cursor c = db.rawQuery("select name from sqlite_master where type='table'", null);
        List<String> tables = new ArrayList<String>();
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        db.close();
        for (String t : new String[] {"buy", "buydetail", "item", "holiday", "daymemo"}) {
            assertTrue(t, tables.contains(t));
        }
        List<String> names = itemNames();
        // The English samples are expected under the en-rUS qualifier.
        assertTrue(names.contains("Milk/"));
        assertTrue(names.contains("Chicken/Breast"));
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void japaneseDeviceGetsTheJapaneseSamples() {
        List<String> names = itemNames();
        assertTrue(names.contains("牛乳/"));
        assertTrue(names.contains("鶏肉/もも"));
        // The Japanese samples replace the English ones rather than being added to them.
        assertTrue(!names.contains("Milk/"));
    }

    /**
     * Each detail row points at its buy through shopid and at its item through itemid.
     */
    private BuyDetail detail(Buy buy, Item item, float amount, int number) {
        BuyDetail d = new BuyDetail();
        d.setShopid(buy.getRowid());
        d.setItemid(item.getRowid());
        d.setName(item.getName());
        d.setAmount(amount);
        d.setNumber(number);
        return new BuyDetailDao(ctx).save(d);
    }

    private Buy buy(String title, String hiduke, float sum) {
        Buy b = new Buy();
        b.setTitle(title);
        b.setHiduke(hiduke);
        b.setSumprice(sum);
        return new BuyDao(ctx).save(b);
    }

    @Test
    public void buyWithRowsIsSavedListedSummedAndDeleted() {
        BuyDao buyDao = new BuyDao(ctx);
        BuyDetailDao detailDao = new BuyDetailDao(ctx);
        ItemDao itemDao = new ItemDao(ctx);
        Item tea = new Item();
        tea.setName("Tea-x");
        tea = itemDao.save(tea);
        Item jam = new Item();
        jam.setName("Jam-x");
        jam = itemDao.save(jam);

        // The June buy lies outside every May range used below.
        Buy first = buy("Grocer", "2024-05-10", 460f);
        Buy second = buy("Baker", "2024-05-11", 100f);
        buy("Other month", "2024-06-01", 999f);
        detail(first, tea, 120f, 3);
        detail(first, jam, 50f, 2);
        detail(second, tea, 100f, 1);

        Buy loaded = buyDao.load(first.getRowid());
        assertEquals("Grocer", loaded.getTitle());
        assertEquals("2024-05-10", loaded.getHiduke());
        assertEquals(1, buyDao.list("hiduke = ?", new String[] {"2024-05-11"}).size());
        // The May total is 460 + 100 = 560; the 999 June buy is left out.
        assertEquals(560f, buyDao.sumGroup("hiduke >= ? and hiduke <= ?",
                new String[] {"2024-05-01", "2024-05-31"}).getSumprice(), 0.001f);

        // Per-item totals are amount × number summed over May buys: Tea is 120×3 + 100×1 = 460 and
        // Jam is 50×2 = 100.
        List<BuyDetail> sums = detailDao.listItemSum("buy.hiduke like '2024-05%'", null);
        assertEquals(2, sums.size());
        for (BuyDetail s : sums) {
            assertEquals(s.getName().equals("Tea-x") ? 460f : 100f, s.getAmount(), 0.001f);
        }

        // Details are deleted by their buy, and only the first buy's rows go.
        detailDao.delete(first);
        buyDao.delete(first);
        assertNull(buyDao.load(first.getRowid()));
        assertEquals(0, detailDao.list("shopid = ?", new String[] {String.valueOf(first.getRowid())}).size());
        assertEquals(1, detailDao.list("shopid = ?", new String[] {String.valueOf(second.getRowid())}).size());
    }

    @Test
    public void itemsAreGroupedRenamedAndDeletedByName() {
        ItemDao dao = new ItemDao(ctx);
        for (String sub : new String[] {"Red", "Green", "Blue"}) {
            Item i = new Item();
            i.setName("Paint");
            i.setSubname(sub);
            dao.save(i);
        }
        // The group count is taken first so the rename and delete can be compared with it.
        int groups = dao.listItemGroup(null).size();
        List<Item> paint = dao.listItemGroup("name = 'Paint'");
        assertEquals(1, paint.size());
        // Three Paint rows collapse into one group with a count of 3.
        assertEquals(3, paint.get(0).getCount());

        dao.updateName("Paint", "Colour");
        assertEquals(0, dao.list("name = ?", new String[] {"Paint"}).size());
        assertEquals(3, dao.list("name = ?", new String[] {"Colour"}).size());
        // Renaming moves every row and leaves the number of groups unchanged.
        assertEquals(groups, dao.listItemGroup(null).size());

        dao.deleteName("Colour");
        assertEquals(0, dao.list("name = ?", new String[] {"Colour"}).size());
        // Deleting by name drops the whole group.
        assertEquals(groups - 1, dao.listItemGroup(null).size());
    }

    @Test
    public void dayMemosAndHolidaysAreFoundByDateRange() {
        DayMemoDao memoDao = new DayMemoDao(ctx);
        HolidayDao holidayDao = new HolidayDao(ctx);
        // Dates on both sides of May show that the range keeps its own ends and drops its
        // neighbours.
        for (String day : new String[] {"2024-04-30", "2024-05-03", "2024-05-31", "2024-06-01"}) {
            DayMemo m = new DayMemo();
            m.setHiduke(day);
            m.setMark("7");
            memoDao.save(m);
            Holiday h = new Holiday();
            h.setLocale("US");
            h.setHiduke(day);
            h.setContent("Day " + day);
            holidayDao.save(h);
        }
        // Zero-padded year-month-day text compares in date order, so string bounds select by date.
        // Both ends are inclusive, so the 31st is kept while the days just outside May are not.
        String where = "hiduke >= ? and hiduke <= ?";
        String[] may = {"2024-05-01", "2024-05-31"};
        List<DayMemo> memos = memoDao.list(where, may);
        assertEquals(2, memos.size());
        // The earlier match, on the 3rd, gives getFromm 5.
        assertEquals(5, memos.get(0).getFromm());
        List<Holiday> holidays = holidayDao.list(where, may);
        assertEquals(2, holidays.size());
        assertEquals("Day 2024-05-03", holidays.get(0).getContent());
    }
}
