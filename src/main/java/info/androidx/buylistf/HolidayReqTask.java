/*
 * Fetches holiday data off the UI thread and hands the result back on it. doInBackground ignores
 * its arguments and calls FuncApp.getHolidayGoogle with the stored start and end days, and
 * onPostExecute passes the returned text to FuncApp.getHolidayGoogleSub.
 */
package info.androidx.buylistf;

import android.content.Context;
import android.os.AsyncTask;

public class HolidayReqTask extends AsyncTask<String, Integer, String> {

	public static final String TAG = "HttpReqTask";
	
	private Context mContext = null;
	private FuncApp mFuncApp;

	private String mStartDay = null;
	private String mEndDay = null;
	
	public HolidayReqTask(Context context, String startday, String endday) {
		mContext = context;
		mStartDay = startday;
		mEndDay = endday;
		mFuncApp = new FuncApp();
	}
	
	
	/**
	 * バックグランド処理の前処理
	 */
	@Override
	protected void onPreExecute() {
		/* 処理なし */
	}
	
	/**
	 * バックグランド処理本体
	 */
	@Override
	protected String doInBackground(String... urls) {
		
		return getOperations();
	}
	
	/**
	 * 進捗状況更新
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
		/* 処理なし */
	}
	
	/**
	 * UIスレッドで実行される処理
	 * バックグランド処理の最後に呼び出される。
	 */
	@Override
	protected void onPostExecute(String result) {
		mFuncApp.getHolidayGoogleSub(mContext, mStartDay, mEndDay, result);
	}
	
	private String getOperations() {
		String holidayGoogle;			
		try {
				holidayGoogle = mFuncApp.getHolidayGoogle(mContext, mStartDay, mEndDay);
		} catch (Exception e) {
			e.printStackTrace();
				holidayGoogle = "";
		}
		return holidayGoogle;
	}
}
