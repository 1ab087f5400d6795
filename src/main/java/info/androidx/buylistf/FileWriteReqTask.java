/*
 * Exports the database to tab-separated UTF-8 files on a background thread, in this order:
 * shopping lists with their detail lines, holidays, day memos, items. Each writer queries its
 * table, sets the progress dialog's maximum, writes a header line and one line per row, and closes
 * the file. If at least one row was written, it then copies the backup to the load path that
 * FileReqTask imports from through UtilEtc.copyFile. Every writer reuses the same stream and
 * writer fields in turn, and onCancelled closes the pair that was last assigned.
 */
package info.androidx.buylistf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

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
import info.androidx.buylistf.util.UtilEtc;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * CSVファイル書き込みタスククラス
 *
 */
public class FileWriteReqTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * TAG
     */
    public static final String TAG = "FileWriteReqTask";

    /**
     * 画面の「this」を取得
     */
    private Activity mActivity = null;

    private ProgressDialog mProgressDialog = null;
    /**
     * Hold the file currently being written; each writer reassigns both, and onCancelled closes
     * the writer before the stream.
     */
    private FileOutputStream mFileOutputStream;
    /**
     * Per-file count of rows written, reset by each writer; it drives progress and decides whether
     * the backup is copied to the load path.
     */
    private int mFileRecs;
    private BufferedWriter mBw;

    /**
     * Built from the activity in the constructor; ItemDao also resolves each detail's item while
     * writing.
     */
    private BuyDao mBuyDao;
    private BuyDetailDao mBuyDetailDao;
    private ItemDao mItemDao;
    private HolidayDao mHolidayDao;
    private DayMemoDao mDayMemoDao;

    public FileWriteReqTask(Activity activity) {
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
            // Each close is tried separately, so a failure closing the writer does not stop the
            // stream from being closed.
            if (mBw != null) {
                mBw.close();
            }
        } catch (Exception e) {
            Log.e("DEBUGTAG", "Exception", e);
        }
        try {
            if (mFileOutputStream != null) {
                mFileOutputStream.close();
            }
        } catch (Exception e) {
            Log.e("DEBUGTAG", "Exception", e);
        }
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(mActivity.getText(R.string.exporting));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... url) {
        // Each writer opens, fills and closes its own file before the next starts, which is why
        // one pair of stream fields is enough.
        writeCsv();
        //Holiday
        writeHolidayCsv();

        //DayMemo
        writeDayMemoCsv();

        //Item
        writeItemCsv();

        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        mProgressDialog.setProgress(progress[0]);

    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Only dismisses the dialog; unlike the import task, it makes no call back into the
        // activity.
        mProgressDialog.dismiss();
    }

    private void writeCsv() {
        try {
            //Buyquery
            List<Buy> calenRows = mBuyDao.list();
            //BuyDetailquery
            List<BuyDetail> todoRows = mBuyDetailDao.list();
            // Both whole tables are loaded up front, and the maximum is their combined row count.
            mProgressDialog.setMax(calenRows.size() + todoRows.size());

            //FileName ファイルオープン
            mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEBUY, false);
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, "UTF-8"));

            //Head 共通
            String out = "";
            out += "calenid\t";
            out += "title\t";
            out += "content\t";
            out += "date\t";
            out += "sumprice\n";
            mBw.write(out);
            mFileRecs = 0;
            for (Buy calen : calenRows) {
                mFileRecs++;
                publishProgress(mFileRecs);

                //Buy
                out = "";
                // The leading "1" marks a Buy line; readCsv treats any other first column as a
                // detail of the last Buy. Newlines in title and content become "@r@" so each
                // record stays on one line.
                out += "1\t";
                out += calen.getTitle().replaceAll("\n", "@r@") + "\t";
                out += calen.getContent().replaceAll("\n", "@r@") + "\t";
                out += calen.getHiduke() + "\t";
                out += calen.getSumprice() + "\n";
                mBw.write(out);

                // Details are written directly after their Buy, selected by a shopid equal to the
                // Buy's row id, which is the order readCsv relies on to reattach them.
                String where = "shopid = ?";
                String[] param = {String.valueOf(calen.getRowid())};
                List<BuyDetail> sublist = mBuyDetailDao.list(where, param);
                for (BuyDetail subrec : sublist) {
                    // A detail whose item id loads no item still gets a line, built from an empty
                    // Item.
                    Item item = mItemDao.load(subrec.getItemid());
                    if (item == null) {
                        item = new Item();
                    }

                    //BuyDetail
                    out = "";
                    out += "2\t";
                    out += subrec.getName() + "\t";
                    // Name and subname joined by "[@]", the separator setBuyDetail splits on to
                    // find the item again.
                    out += item.getName() + "[@]" + item.getSubname() + "\t";
                    out += subrec.getNumber() + "\t";
                    out += subrec.getAmount() + "\t";
                    out += subrec.getChecka() + "\t";
                    out += subrec.getWeight() + "\n";
                    mBw.write(out);
                }
            }
            // Flushing and closing before the copy means the load path receives the complete
            // contents.
            mBw.close();
            mFileOutputStream.close();

            //バックアップだけでなく本体ロードファイルもコピーする
            if (mFileRecs > 0) {
                UtilEtc.copyFile(MainActivity.BACKFILEBUY,
                        MainActivity.LOADFILEBUY);
            }

        } catch (FileNotFoundException e) {
            // Write failures are only logged; doInBackground moves on to the next file and still
            // returns true.
            Log.e("DEBUGTAG", "FileNotFoundException", e);
        } catch (IOException e) {
            Log.e("DEBUGTAG", "IOException", e);
        }
    }

    private void writeHolidayCsv() {
        try {
            //query
            List<Holiday> rows = mHolidayDao.list();
            // Each writer resets the maximum for its own table.
            mProgressDialog.setMax(rows.size());

            //FileName ファイルオープン
            mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEHOLIDAY, false);
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, "UTF-8"));

            //Head 共通
            String out = "";
            out += "calenid\t";
            out += "locale\t";
            out += "hiduke\t";
            out += "content\n";
            mBw.write(out);
            mFileRecs = 0;
            for (Holiday rec : rows) {
                mFileRecs++;
                publishProgress(mFileRecs);

                out = "";
                // The row id is exported in column 0, which readHolidayCsv skips; it matches on
                // locale and date instead.
                out += rec.getRowid() + "\t";
                out += rec.getLocale() + "\t";
                out += rec.getHiduke() + "\t";
                out += rec.getContent() + "\n";
                mBw.write(out);
            }
            mBw.close();
            mFileOutputStream.close();

            //バックアップだけでなく本体ロードファイルもコピーする
            if (mFileRecs > 0) {
                UtilEtc.copyFile(MainActivity.BACKFILEHOLIDAY,
                        MainActivity.LOADFILEHOLIDAY);
            }

        } catch (FileNotFoundException e) {
            Log.e("DEBUGTAG", "FileNotFoundException", e);
        } catch (IOException e) {
            Log.e("DEBUGTAG", "IOException", e);
        }
    }

    private void writeItemCsv() {
        try {
            //query
            List<Item> rows = mItemDao.list();
            mProgressDialog.setMax(rows.size());

            //FileName ファイルオープン
            mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEITEM, false);
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, "UTF-8"));

            //Head 共通
            String out = "";
            out += "itemid\t";
            out += "name".replaceAll("\n", "@r@") + "\t";
            out += "subname".replaceAll("\n", "@r@") + "\n";
            mBw.write(out);

            mFileRecs = 0;
            for (Item rec : rows) {
                mFileRecs++;
                publishProgress(mFileRecs);

                out = "";
                // Column 0 carries the row id, but readItemCsv matches imported items by name and
                // subname rather than by this id.
                out += rec.getRowid() + "\t";
                out += rec.getName() + "\t";
                out += rec.getSubname() + "\n";
                mBw.write(out);
            }

            mBw.close();
            mFileOutputStream.close();

            //バックアップだけでなく本体ロードファイルもコピーする
            if (mFileRecs > 0) {
                UtilEtc.copyFile(MainActivity.BACKFILEITEM,
                        MainActivity.LOADFILEITEM);
            }

        } catch (FileNotFoundException e) {
            Log.e("DEBUGTAG", "FileNotFoundException", e);
        } catch (IOException e) {
            Log.e("DEBUGTAG", "IOException", e);
        }
    }

    private void writeDayMemoCsv() {
        try {
            //query
            List<DayMemo> rows = mDayMemoDao.list();
            mProgressDialog.setMax(rows.size());

            //FileName ファイルオープン
            mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEDAYMEMO, false);
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, "UTF-8"));

            //Head 共通
            String out = "";
            out += "calenid\t";
            out += "title\t";
            out += "content\t";
            out += "hiduke\t";
            out += "checka\t";
            out += "mark\n";
            mBw.write(out);
            mFileRecs = 0;
            for (DayMemo rec : rows) {
                mFileRecs++;
                publishProgress(mFileRecs);

                out = "";
                out += rec.getRowid() + "\t";
                // Title and content are newline-encoded the same way as Buy text, and
                // readDayMemoCsv decodes them.
                out += rec.getTitle().replaceAll("\n", "@r@") + "\t";
                out += rec.getContent().replaceAll("\n", "@r@") + "\t";
                out += rec.getHiduke() + "\t";
                out += rec.getChecka() + "\t";
                out += rec.getMark() + "\n";
                mBw.write(out);
            }
            mBw.close();
            mFileOutputStream.close();

            //バックアップだけでなく本体ロードファイルもコピーする
            if (mFileRecs > 0) {
                UtilEtc.copyFile(MainActivity.BACKFILEDAYMEMO,
                        MainActivity.LOADFILEDAYMEMO);
            }

        } catch (FileNotFoundException e) {
            Log.e("DEBUGTAG", "FileNotFoundException", e);
        } catch (IOException e) {
            Log.e("DEBUGTAG", "IOException", e);
        }
    }
}
