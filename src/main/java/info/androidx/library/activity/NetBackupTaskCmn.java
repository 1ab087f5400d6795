/*
 * Builds a zip backup of an app directory on a background thread and then offers the archive
 * through a share chooser. onPreExecute shows a spinner that cannot be cancelled. doInBackground
 * backs up the database into the app directory, removes any earlier archive, and zips the
 * directory to mFilename. onPostExecute closes the spinner and, on success only, starts an
 * ACTION_SEND chooser for the file and stores today's date under "backupday". The arguments given
 * to execute are ignored; the constructor fields drive every step.
 */
package info.androidx.library.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import info.androidx.library.R;
import info.androidx.library.util.UtilCipherCmn;
import info.androidx.library.util.UtilFileCmn;
import info.androidx.library.util.UtilStringCmn;
import info.androidx.library.util.UtilZipCmn;

import java.util.Calendar;

public class NetBackupTaskCmn extends AsyncTask<String, Integer, Boolean> {

    public static final String TAG = "NetBackupTask";

    /**
     * Supplies the dialog's context and strings, the preferences and the startActivity call, so it
     * must outlive the task.
     */
    private Activity mActivity = null;

    /**
     * Created in onPreExecute, which runs before the other callbacks that use it.
     */
    private ProgressDialog mProgressDialog = null;

    private String mFilename = "";
    private String mDbname = "";
    private String mAppname = "";
    private String mAppdir = "";

    public NetBackupTaskCmn(Activity act,String dbname,String appdir,String appname,String filename) {
        mActivity = act;

        mFilename = filename;
        mDbname = dbname;
        mAppname = appname;
        mAppdir = appdir;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mActivity.getText(R.string.cmnexeing));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Runs first and is given the same directory that doDirectory compresses next.
            UtilCipherCmn.backupFile(mActivity,mDbname,mAppdir);
            // Any earlier archive at this path is removed before the directory is zipped into it.
            UtilFileCmn.deleteFile(mFilename);
            UtilZipCmn comp = new UtilZipCmn(mFilename,mAppname);
            comp.doDirectory(mAppdir);
        } catch (Exception e1) {
            Log.e("DEBUGTAG", "Exception", e1);
            // No archive to share: onPostExecute skips the share step.
            return false;
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        mProgressDialog.dismiss();
        if (!result) {
            return;
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // The MIME type comes from the app name; for example, "notes" gives "application/x-notes".
        intent.setType("application/x-" + mAppname);
        Uri attachments = Uri.parse("file://" + mFilename);
        intent.putExtra(Intent.EXTRA_STREAM, attachments);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(Intent.createChooser(intent, "Select"));
        Calendar newdate = Calendar.getInstance();
        int fullyear = newdate.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so January's 0 becomes 1 before formatting.
        int month = newdate.get(Calendar.MONTH) + 1;
        int day = newdate.get(Calendar.DAY_OF_MONTH);
        // commit() writes synchronously on the UI thread, where onPostExecute runs.
        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        String strdate = UtilStringCmn.dateformat(fullyear, month, day);
        SharedPreferences.Editor edit = shp.edit();
        edit.putString("backupday", strdate);
        // The backup day is saved only after a backup that was made.
        edit.commit();
    }
}
