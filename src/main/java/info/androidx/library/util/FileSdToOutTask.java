/*
 * Copies the app's folder from primary external storage into the same-named folder on the
 * removable SD card, in the background. It is the reverse of FileSdFromOutTask. The spinner dialog
 * is always created but is shown and dismissed only below API 19 (KITKAT). Exceptions from show
 * and dismiss are swallowed, so a failing dialog never stops the task. The arguments passed to
 * execute are not used.
 */
package info.androidx.library.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import info.androidx.library.R;

/**
 * 外部ストレージ領域データをSDカード領域へ保存（コピー）する
 */
public class FileSdToOutTask extends AsyncTask<String, Integer, Boolean> {

	/** ログ用タグ */
	public final static String TAG	= "FileSdTask";

	/** アプリ名 */
	private String mAppname = "";
	private Activity mActivity = null;
	private Context mContext = null;
	/** プログレスダイアログ */
	private ProgressDialog mProgressDialog = null;
	private int mSdkVersion = 0;
	
	/**
	 * コンストラクタ.
	 * @param activity
	 * @param appname
	 */
	public FileSdToOutTask(Activity activity, String appname) {
		mActivity = activity;
		mContext = activity.getApplicationContext();
		mAppname = appname;
		// The SDK level is read once here, so the show check and the dismiss check always agree.
		mSdkVersion = Build.VERSION.SDK_INT;
	}

	/**
	 * キャンセル処理.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setIndeterminate(true); // マーキー表示にするかどうかのフラグ
		mProgressDialog.setMessage(mActivity.getText(R.string.cmncoping));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Any exception from show is discarded, so the copy still runs.
		try {
			// API 19未満の場合のみ表示する
			if (Build.VERSION_CODES.KITKAT > mSdkVersion) {
				mProgressDialog.show();
			}
		} catch (Exception e) {

		}
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		// If no SD card path is found, the empty string skips the copy and the method still
		// returns true.
		String sddir = UtilEtcCmn.getExternalSdPath();
		if (!sddir.equals("")) {
			String str1 = Environment.getExternalStorageDirectory().getPath();
			str1 += ("/" + mAppname + "/");		// コピー元（外部ストレージ）
			String str2 = sddir;
			// With appname "A", files move from the external storage path plus "/A/" to the SD
			// path plus "/A/".
			str2 += ("/" + mAppname + "/");		// コピー先（SDカード）
			UtilFileCmn.copyDirectry(str1, str2);
		}
		return true;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		try {
			// This repeats the version test from onPreExecute, so dismiss is only called when the
			// dialog was shown.
			if (Build.VERSION_CODES.KITKAT > mSdkVersion) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			
		}
	}
}
