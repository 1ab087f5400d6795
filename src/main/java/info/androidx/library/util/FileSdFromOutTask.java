/*
 * Copies the app's folder on the removable SD card into the same-named folder on primary external
 * storage, off the UI thread, while an indeterminate spinner is shown. The spinner is created and
 * shown in onPreExecute and dismissed in onPostExecute, both on the UI thread. The parameters
 * passed to execute are ignored.
 */
package info.androidx.library.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;

import info.androidx.library.R;

/**
 * SDカード領域データを外部ストレージ領域へ保存（コピー）する
 */
public class FileSdFromOutTask extends AsyncTask<String, Integer, Boolean> {
	
	/**	ログ用タグ */
	public final static String TAG	= "FileSdTask";

	/** アプリ名 */
	private String mAppname = "";
	/** Activity */
	private Activity mActivity = null;
	/** プログレスダイアログ */
	private ProgressDialog mProgressDialog = null;

	
	/**
	 * コンストラクタ.
	 * @param activity
	 * @param appname
	 */
	public FileSdFromOutTask(Activity activity, String appname) {
		mActivity = activity;
		mAppname = appname;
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
		mProgressDialog.show();
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		// An empty path means no SD card was found, so nothing is copied, but the result is still
		// true.
		String sddir = UtilEtcCmn.getExternalSdPath();
		if (!sddir.equals("")) {
			String str1 = sddir;
			// With appname "A", the source is the SD path followed by "/A/", and the target is the
			// external storage path followed by "/A/".
			str1 += ("/" + mAppname + "/");					// コピー元（SDカード）
			String str2 = Environment.getExternalStorageDirectory().getPath();
			str2 += ("/" + mAppname + "/");					// コピー先（外部ストレージ）
			UtilFileCmn.copyDirectry(str1, str2);
		}
		return true;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// This dismisses the dialog created in onPreExecute.
		mProgressDialog.dismiss();
	}
}
