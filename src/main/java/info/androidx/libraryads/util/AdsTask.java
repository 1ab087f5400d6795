/*
 * Fills a LinearLayout with an ad through AdsViewCmn.setAdsSet, using the activity and ad id from
 * the constructor. All the real work happens in onPreExecute; the background step just returns
 * true.
 */
package info.androidx.libraryads.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.LinearLayout;

public class AdsTask extends AsyncTask<String, Integer, Boolean> {
    public final static String TAG = "AdsTask";
    private LinearLayout adsarea;
    private String adid;
    private Activity activity = null;
    public AdsTask(Activity activity, LinearLayout adsarea, String adid) {
        this.activity = activity;
        this.adsarea = adsarea;
        this.adid = adid;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the UI thread before doInBackground, so the layout is changed from
        // the main thread, as Android views require.
        AdsViewCmn.setAdsSet(activity,adsarea,adid);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Boolean result) {
    }
}
