/*
 * Runs AdsViewCmn.setAdsStatus on a background thread with the activity, free string and
 * FuncAppImple given to the constructor. The task returns an empty string and its other callbacks
 * do nothing, so callers get no result back.
 */
package info.androidx.libraryads.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import info.androidx.library.FuncAppImple;

public class AdsStatusTask extends AsyncTask<String, Integer, String> {
    public final static String TAG = "AdsStatusTask";
    private Context mContext = null;
    private Activity mActivity = null;
    private FuncAppImple mFuncApp;
    private String mFree;

    public AdsStatusTask(Context context) {
        mContext = context;
    }

    public AdsStatusTask(Activity activity){
        mActivity = activity;
    }

    public AdsStatusTask(Activity activity, String free , FuncAppImple libFunc){
        mActivity = activity;
        mFree = free;
        mFuncApp = libFunc;
    }

    @Override
    protected void onPreExecute() {}

    @Override
    protected String doInBackground(String... params) {
        // Only the three-argument constructor sets mActivity, mFree and mFuncApp; after the other
        // constructors they are still null when passed here.
        AdsViewCmn.setAdsStatus(mActivity,mFree,mFuncApp);

        return "";
    }

    @Override
    protected void onProgressUpdate(Integer... values) {}

    @Override
    protected void onPostExecute(String result) {}
}
