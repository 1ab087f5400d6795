/*
 * Imports tab-separated files into the database on a background thread: items first, then day
 * memos, holidays, and finally shopping lists with their detail lines. onPreExecute shows a
 * horizontal progress dialog whose maximum is the line count of the buy, item and holiday files.
 * Each reader then resets the shared mFileRecs counter and publishes its own line number. Each
 * reader skips its header line, turns "@r@" back into newlines, looks up an existing row by that
 * table's key fields and copies its row id onto the parsed record before saving. onPostExecute
 * dismisses the dialog and calls back into MainActivity.
 */
package info.androidx.buylistf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import info.androidx.buylistf.db.Buy;
import info.androidx.buylistf.db.BuyDao;
import info.androidx.buylistf.db.BuyDetail;
import info.androidx.buylistf.db.BuyDetailDao;
import info.androidx.buylistf.db.DayMemo;
import info.androidx.buylistf.db.DayMemoDao;
import info.androidx.buylistf.db.Holiday;
import info.androidx.buylistf.db.HolidayDao;
import info.androidx.buylistf.db.Item;
import info.androidx.buylistf.db.ItemDao;
import info.androidx.buylistf.util.UtilString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * CSVファイル読み取りタスククラス
 *
 */
public class FileReqTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * TAG
     */
    public static final String TAG = "FileReqTask";

    /**
     * 画面の「this」を取得
     */
    private Activity mActivity = null;

    /**
     * Shown in onPreExecute, advanced in onProgressUpdate and dismissed in onPostExecute, all of
     * which AsyncTask runs on the UI thread.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Line counter shared by every phase. It first holds the total across three files for the
     * dialog maximum; each reader then resets it to zero and uses it both to skip the header
     * (value 1) and as the progress value.
     */
    private int mFileRecs;
    private BufferedReader mBr;

    /**
     * One DAO per table, all built from the activity in the constructor; ItemDao is also queried
     * while reading detail lines.
     */
    private BuyDao mBuyDao;
    private BuyDetailDao mBuyDetailDao;
    private ItemDao mItemDao;
    private HolidayDao mHolidayDao;
    private DayMemoDao mDayMemoDao;

    public FileReqTask(Activity activity) {
        mActivity = activity;
        mBuyDao = new BuyDao(mActivity);
        mBuyDetailDao = new BuyDetailDao(mActivity);
        mItemDao = new ItemDao(mActivity);
        mHolidayDao = new HolidayDao(mActivity);
        mDayMemoDao = new DayMemoDao(mActivity);
    }

    @Override
    protected void onCancelled() {
        try {
            // Close failures are ignored so that cancellation still reaches super.onCancelled.
            if (mBr != null) {
                mBr.close();
            }
        } catch (Exception e) {
        }
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        // Created on the UI thread before doInBackground runs; setMax is applied only after the
        // line count below.
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(mActivity.getText(R.string.importing));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.show();

        // 件数取得
        try {
            // Counts raw lines with the header included, so the maximum is one more per file than
            // the data rows. A missing file ends counting with the lines tallied so far, because
            // the exception skips the files after it.
            File csv = new File(MainActivity.LOADFILEBUY);
            BufferedReader br = new BufferedReader(new FileReader(csv));
            mFileRecs = 0;
            while (br.readLine() != null) {
                mFileRecs++;
            }
            br.close();
            //Item
            csv = new File(MainActivity.LOADFILEITEM);
            br = new BufferedReader(new FileReader(csv));
            while (br.readLine() != null) {
                mFileRecs++;
            }
            br.close();
            // holiday
            csv = new File(MainActivity.LOADFILEHOLIDAY);
            br = new BufferedReader(new FileReader(csv));
            while (br.readLine() != null) {
                mFileRecs++;
            }
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mProgressDialog.setMax(mFileRecs);
    }

    @Override
    protected Boolean doInBackground(String... url) {
        // Reset before the readers run; each reader resets it again, so this only clears the
        // preflight total.
        mFileRecs = 0;
        // Items are imported first because setBuyDetail, run later by readCsv, finds each detail's
        // item id by name and subname in the item table.
        readItemCsv();
        readDayMemoCsv();
        readHolidayCsv();
        readCsv();
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // progress[0] is the current line number within whichever file is being read.
        mProgressDialog.setProgress(progress[0]);

    }

    @Override
    protected void onPostExecute(Boolean result) {
        // setData(INICAL) and selectedTask are MainActivity callbacks. This cast requires that the task
        // was started from MainActivity.
        mProgressDialog.dismiss();
        ((MainActivity) mActivity).selectedTask();
        ((MainActivity) mActivity).setData(MainActivity.INICAL);
    }

    /**
     * Maps one column of a Buy line onto the record: 1 title, 2 content, 3 date through
     * UtilString.dateformat, 4 total price. Column 0 is the row-type flag handled by readCsv, and
     * other indices are ignored. A price that fails UtilString.checkNum leaves the field as it
     * was.
     */
    private Buy setBuy(Buy rec, int intfor, String koumoku) {
        //改行置換
        String s = koumoku.replaceAll("@r@", "\n");

        switch (intfor) {
            case 1: //カレンダー本体
                rec.setTitle(s);
                break;
            case 2:
                rec.setContent(s);
                break;
            case 3:
                rec.setHiduke(UtilString.dateformat(s));
                break;
            case 4:
                if (UtilString.checkNum(s)) {
                    rec.setSumprice(Float.valueOf(s));
                }
                break;
        }
        return rec;
    }

    /**
     * Maps one column of a detail line: 1 name, 2 item reference, 3 count, 4 amount, 5 check flag,
     * 6 weight. Numeric columns are set only when UtilString.checkNum accepts them, and columns
     * past 6 are ignored.
     */
    private BuyDetail setBuyDetail(BuyDetail rec, int intfor, String koumoku) {
        //改行置換
        String s = koumoku.replaceAll("@r@", "\n");

        switch (intfor) {
            case 1: //ToDo本体
                rec.setName(s);
                break;
            case 2: //アイテムID
                Item item = new Item();
                // The item reference is name and subname joined by the literal "[@]", as
                // FileWriteReqTask writes it. For example, "Milk[@]1L" splits into two parts, but
                // "Milk[@]" gives only "Milk" because split drops trailing empty strings.
                String[] aryKoumoku = s.split("\\[@\\]");
                if (aryKoumoku.length == 2) {
                    item.setName(aryKoumoku[0]);
                    item.setSubname(aryKoumoku[1]);
                }
                if (aryKoumoku.length == 1) {
                    item.setName(aryKoumoku[0]);
                }
                if (aryKoumoku.length > 0) {
                    String where = "name = ?";
                    where += " and subname = ?";
                    String[] param = {
                            item.getName(),
                            item.getSubname()
                    };
                    // Only the first match is used; if none matches, the item id is left unset.
                    List<Item> list = mItemDao.list(where, param, null);
                    if (list.size() > 0) {
                        rec.setItemid(list.get(0).getRowid());
                    }
                }
                break;
            case 3:
                if (UtilString.checkNum(s)) {
                    rec.setNumber(Integer.valueOf(s));
                }
                break;
            case 4:
                if (UtilString.checkNum(s)) {
                    rec.setAmount(Float.valueOf(s));
                }
                break;
            case 5:
                rec.setChecka(s);
                break;
            case 6:
                if (UtilString.checkNum(s)) {
                    rec.setWeight(Float.valueOf(s));
                }
                break;

        }
        return rec;
    }

    private void readCsv() {
        try {
            String[] nextLine;
            // Lines whose first column is "1" are shop-level Buy rows; any other value makes the
            // line a detail of the most recent Buy.
            CSVReader reader = new CSVReader(new FileReader(MainActivity.LOADFILEBUY), '\t');
            mFileRecs = 0;
            // Row id of the last saved Buy; detail lines take it as their shop id, so a detail
            // line before any Buy line gets 0.
            long oldid = 0;

            while ((nextLine = reader.readNext()) != null) {

                mFileRecs++;
                // mFileRecs is reset for each file, so each file's first line (its header) is skipped.
                if (mFileRecs > 1) {
                    publishProgress(mFileRecs);

                    String koumoku;
                    Buy buy = new Buy();
                    BuyDetail buyDetail = new BuyDetail();
                    boolean bolErr = false;
                    boolean bolCalen = false;
                    for (int intcnt = 0; intcnt < nextLine.length; intcnt++) {
                        koumoku = nextLine[intcnt];
                        if (intcnt == 0) {
                            if (koumoku.equals("1")) {
                                bolCalen = true;
                            } else {
                                bolCalen = false;
                                buyDetail.setShopid(oldid);
                            }
                        } else {
                            if (bolCalen) {
                                buy = setBuy(buy, intcnt, koumoku);
                            } else {
                                buyDetail = setBuyDetail(buyDetail, intcnt, koumoku);
                            }
                        }
                    }
                    if (bolErr) {
                    } else {
                        if (bolCalen) {
                            // sumprice is a text column holding the saved float as SQLite writes a
                            // REAL; ?+0 turns the float's double into that same REAL.
                            String where = "title=? AND hiduke=? AND sumprice=?+0";
                            String[] param = {
                                    buy.getTitle(),
                                    buy.getHiduke(),
                                    String.valueOf((double) buy.getSumprice())
                            };
                            // Title, date and total together identify an existing Buy; the first
                            // match's row id is copied onto the parsed record before it is saved.
                            List<Buy> rows = mBuyDao.list(where, param);
                            if (rows.size() > 0) {
                                buy.setRowid(rows.get(0).getRowid());
                            }

                            buy = mBuyDao.save(buy);
                            // delete is given the saved Buy before any of the detail lines that
                            // follow it are read, and oldid then sets its row id as those lines'
                            // shop id.
                            mBuyDetailDao.delete(buy);
                            oldid = buy.getRowid();
                        } else {
                            mBuyDetailDao.save(buyDetail);
                        }
                    }
                }
            }
            reader.close();
        } catch (FileNotFoundException e) {
            // Errors are only logged, so rows saved before the failure remain and doInBackground
            // still returns true.
            Log.e("DEBUGTAG", "FileNotFoundException", e);
        } catch (IOException e) {
            Log.e("DEBUGTAG", "IOException", e);
        }
    }

    private void readHolidayCsv() {
        try {
            String[] nextLine;
            // Column 0, the exported row id, is ignored; columns 1 to 3 are locale, date and
            // content.
            CSVReader reader = new CSVReader(new FileReader(MainActivity.LOADFILEHOLIDAY), '\t');
            mFileRecs = 0;

            while ((nextLine = reader.readNext()) != null) {

                mFileRecs++;
                if (mFileRecs > 1) {
                    publishProgress(mFileRecs);

                    String koumoku;
                    Holiday rec = new Holiday();
                    boolean bolErr = false;
                    for (int intcnt = 0; intcnt < nextLine.length; intcnt++) {
                        // Restores newlines that the exporter wrote as "@r@".
                        koumoku = nextLine[intcnt].replaceAll("@r@", "\n");
                        switch (intcnt) {
                            case 1:
                                rec.setLocale(koumoku);
                                break;
                            case 2:
                                rec.setHiduke(UtilString.dateformat(koumoku));
                                break;
                            case 3:
                                rec.setContent(koumoku);
                                break;
                        }
                    }
                    if (bolErr) {
                    } else {
                        // Locale plus date is the match key, so a holiday already stored for that
                        // locale and date gives its row id to the imported record.
                        String where = "locale = ?";
                        where += " and hiduke = ?";
                        String[] param = {
                                rec.getLocale(),
                                rec.getHiduke()
                        };
                        List<Holiday> list = mHolidayDao.list(where, param, null);
                        if (list.size() > 0) {
                            rec.setRowid(list.get(0).getRowid());
                        }
                        mHolidayDao.save(rec);
                    }
                }
            }
            reader.close();
        } catch (FileNotFoundException e) {
            Log.e("DEBUGTAG", "FileNotFoundException", e);
        } catch (IOException e) {
            Log.e("DEBUGTAG", "IOException", e);
        }
    }

    private void readItemCsv() {
        try {
            String[] nextLine;
            // Column 0 is ignored; columns 1 and 2 are name and subname, which together form the
            // match key, the same pair setBuyDetail later looks up.
            CSVReader reader = new CSVReader(new FileReader(MainActivity.LOADFILEITEM), '\t');
            mFileRecs = 0;

            while ((nextLine = reader.readNext()) != null) {

                mFileRecs++;
                if (mFileRecs > 1) {
                    publishProgress(mFileRecs);

                    String koumoku;
                    Item rec = new Item();
                    boolean bolErr = false;
                    for (int intcnt = 0; intcnt < nextLine.length; intcnt++) {
                        koumoku = nextLine[intcnt].replaceAll("@r@", "\n");
                        switch (intcnt) {
                            case 1:
                                rec.setName(koumoku);
                                break;
                            case 2:
                                rec.setSubname(koumoku);
                                break;
                        }
                    }
                    if (bolErr) {
                    } else {
                        String where = "name = ?";
                        where += " and subname = ?";
                        String[] param = {
                                rec.getName(),
                                rec.getSubname()
                        };
                        List<Item> list = mItemDao.list(where, param, null);
                        if (list.size() > 0) {
                            rec.setRowid(list.get(0).getRowid());
                        }
                        mItemDao.save(rec);
                    }
                }
            }
            reader.close();
        } catch (FileNotFoundException e) {
            Log.e("DEBUGTAG", "FileNotFoundException", e);
        } catch (IOException e) {
            Log.e("DEBUGTAG", "IOException", e);
        }
    }

    private void readDayMemoCsv() {
        try {
            String[] nextLine;
            // Columns 1 to 5 are title, content, date, check flag and mark; column 0 is ignored.
            CSVReader reader = new CSVReader(new FileReader(MainActivity.LOADFILEDAYMEMO), '\t');
            mFileRecs = 0;

            while ((nextLine = reader.readNext()) != null) {

                mFileRecs++;
                if (mFileRecs > 1) {
                    publishProgress(mFileRecs);

                    String koumoku;
                    DayMemo rec = new DayMemo();
                    boolean bolErr = false;
                    for (int intcnt = 0; intcnt < nextLine.length; intcnt++) {
                        koumoku = nextLine[intcnt].replaceAll("@r@", "\n");
                        switch (intcnt) {
                            case 1:
                                rec.setTitle(koumoku);
                                break;
                            case 2:
                                rec.setContent(koumoku);
                                break;
                            case 3:
                                rec.setHiduke(UtilString.dateformat(koumoku));
                                break;
                            case 4:
                                rec.setChecka(koumoku);
                                break;
                            case 5:
                                rec.setMark(koumoku);
                                break;
                        }
                    }
                    if (bolErr) {
                    } else {
                        // Date alone is the key, so a memo from the file takes the row id of the
                        // first memo stored for that date.
                        String where = "hiduke = ?";
                        String[] param = {
                                rec.getHiduke()
                        };
                        List<DayMemo> list = mDayMemoDao.list(where, param, null);
                        if (list.size() > 0) {
                            rec.setRowid(list.get(0).getRowid());
                        }
                        mDayMemoDao.save(rec);
                    }
                }
            }
            reader.close();
        } catch (FileNotFoundException e) {
            Log.e("DEBUGTAG", "FileNotFoundException", e);
        } catch (IOException e) {
            Log.e("DEBUGTAG", "IOException", e);
        }
    }

}
