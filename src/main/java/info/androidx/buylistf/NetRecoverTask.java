/*
 * Restores app data from a zip archive off the UI thread while a spinner blocks the screen.
 * doInBackground asks UtilZip which top-level directory the archive holds and stores it in
 * mCheckdir; if one is found it closes the database, moves the existing directory on external
 * storage aside, unzips over it, sets the gallery preference and calls UtilCipher.recoverFile.
 * onPostExecute then reopens and closes the database, reinitialises MainActivity and shows an
 * error dialog when the restore failed or the archive was not recognised. mCheckdir is the state
 * the two phases share.
 */
package info.androidx.buylistf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import info.androidx.buylistf.db.DatabaseOpenHelper;
import info.androidx.buylistf.db.HolidayDao;
import info.androidx.buylistf.util.UtilCipher;
import info.androidx.buylistf.util.UtilFile;
import info.androidx.buylistf.util.UtilZip;

import java.io.File;

public class NetRecoverTask extends AsyncTask<String, Integer, Boolean>{
	 public static final String TAG = "NetBackupTask";

	 private Activity mActivity = null;
	 private ProgressDialog mProgressDialog = null;
	 private String mFilename = "";
	 /**
	  * Set in doInBackground and read in onPostExecute; an empty value means the archive held no
	  * recognised directory.
	  */
	 private String mCheckdir = "";

	 //コンストラクタ
	 public NetRecoverTask(Activity activity,String filename) {
	  this.mActivity = activity;
	  this.mFilename = filename;
	 }

	 @Override
	 protected void onCancelled() {
	  super.onCancelled();
	 }


	 @Override
	 protected void onPreExecute() {
	  //プログレスダイアログ表示
		 mProgressDialog = new ProgressDialog(mActivity);
	  mProgressDialog.setIndeterminate(false);
	  mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	  mProgressDialog.setMessage(mActivity.getText(R.string.exeing));
	  mProgressDialog.setCancelable(false);
	  mProgressDialog.show();
	 }

	 @Override
	 protected Boolean doInBackground(String... urls) {
		 try{
			 	// An empty result skips the whole restore, but the archive is still deleted below.
			 	mCheckdir = UtilZip.unzipCheckFile(mFilename,"buylist",".buylist");
			 	if (!mCheckdir.equals("")){
				 //databaseをクローズ
				 HolidayDao holidayDao = new HolidayDao(mActivity);
		  		 holidayDao.list("_id = 0", null);

				 DatabaseOpenHelper databaseOpenHelper = new DatabaseOpenHelper(mActivity);
				 try{
					 databaseOpenHelper.close();
				 }catch (Exception e){
				 }

				 //既存のディレクトリをbackに退避する
				 File objFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + mCheckdir + "/");
				 // Any older "<dir>back" copy is deleted first, so the directory being replaced
				 // becomes the new backup.
				 if (objFile.exists()){
					UtilFile.deleteDirectory(Environment.getExternalStorageDirectory().getPath() + "/" + mCheckdir + "back");
					objFile.renameTo(new File(Environment.getExternalStorageDirectory().getPath() + "/" + mCheckdir + "back/"));
				 }
				 // Extracts to the external storage root, so the archive's top directory lands at
				 // the path just vacated.
				 UtilZip.unzipFile(mFilename, Environment.getExternalStorageDirectory().getPath());
				 //ギャラリーのdispフラグを制御する
				 SharedPreferences sharedPreferences =
						PreferenceManager.getDefaultSharedPreferences(mActivity);
				 SharedPreferences.Editor editor = sharedPreferences.edit();

				 // The flag is true only when the directory is exactly "buylist"; any other
				 // recognised name turns it off.
				 if (mCheckdir.equals("buylist")){
					 editor.putBoolean("gallerydisp_key", true);
				 }else{
					 editor.putBoolean("gallerydisp_key", false);
				 }

				 editor.commit();
				 // Runs after commit, so the new flag is already stored when preferences are
				 // re-read.
				 FuncApp.getSharedPreferences(sharedPreferences, mActivity);

				 UtilCipher.recoverFile(mActivity);

		 		}
		 // Runs whether or not the archive was recognised, but is skipped when an earlier step
		 // throws.
		 UtilFile.deleteFile(mFilename);
		 }  catch (Exception e){
			 Log.e("DEBUGTAG", "Exception", e);
			 return false;
		 }
		// False only after an exception; onPostExecute then shows the error as for an
		// unrecognised archive.
		return true;
	 }


	 @Override
	 protected void onProgressUpdate(Integer... progress) {
	  mProgressDialog.setProgress(progress[0]);
	 }

	 @Override
	 protected void onPostExecute(Boolean result) {

		//データベースの更新が終わったので元に戻す。
		 try{
			 // Runs for both outcomes; exceptions are swallowed so the dialog is still dismissed
			 // and the result still reported.
			 DatabaseOpenHelper databaseOpenHelper = new DatabaseOpenHelper(mActivity);
			 SQLiteDatabase sddatabase = databaseOpenHelper.getWritableDatabase();
			 sddatabase.close();
			 databaseOpenHelper.close();
		 }catch (Exception e){

		 }

			 // Only a MainActivity host is refreshed; other activities just get the dialog.
			 if ( mActivity instanceof MainActivity ) {
					((MainActivity)mActivity).init();
			 }

	  mProgressDialog.dismiss();

		// An unrecognised archive and a restore that failed partway both get the message.
		if (!result || mCheckdir.equals("")){
			// ダイアログを表示します。
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);

			// ダイアログタイトル
			alertDialogBuilder.setTitle(R.string.netrecover);
			// ダイアログメッセージ
			alertDialogBuilder.setMessage(R.string.msgerrnetrecover);
			// OKボタン
			alertDialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int whichButton) {
					}
			});

			// ダイアログを表示します。
			alertDialogBuilder.create().show();

		}
	 }




}
