/*
 * Static wrappers that pass the fixed database file name BUYLIST.db and the directory
 * MainActivity.APPDIR to the matching UtilCipherCmn operations. The backup methods only delegate.
 * Each recover method, and versionBackupFile, then reads the default SharedPreferences again
 * through FuncApp.getSharedPreferences, so the settings are reloaded after the file operation.
 */
package info.androidx.buylistf.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import info.androidx.buylistf.FuncApp;
import info.androidx.buylistf.MainActivity;
import info.androidx.library.util.UtilCipherCmn;

/**
 * 
 *ファイル暗号処理共通
 *
 */
public class UtilCipher {
	/**
	 * 前世代ファイルをR版ファイルとする。 	 */
	public static void prebackupFile(Context context) {
		UtilCipherCmn.prebackupFile(context, "BUYLIST.db", MainActivity.APPDIR);
	}

	/**
	 * 現世代ファイルを別名ファイルとする。
	 *	 */
	public static void backupFile(Context context) {
		UtilCipherCmn.backupFile(context, "BUYLIST.db", MainActivity.APPDIR);
	}
	/**
	 * 現世代ファイルを前世代とする。
	 *	 */
	public static void backupBeforFile(Context context) {
		// Unlike the other calls, this one also passes the name "buylist".
		UtilCipherCmn.backupBeforFile(context, "BUYLIST.db", MainActivity.APPDIR, "buylist");
	}
	/**
	 * 現世代ファイルから復元し、設定を読み込み直す
	 *@param context
	 */
	public static void recoverFile(Context context) {
		UtilCipherCmn.recoverFile(context, "BUYLIST.db", MainActivity.APPDIR);
		// Preferences are reloaded only after the file call returns, so if that call throws, the
		// reload is skipped.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		FuncApp.getSharedPreferences(prefs, context);
	}
	/**
	 * 前世代ファイルから復元し、設定を読み込み直す
	 *@param context
	 */
	public static void recoverBeforFile(Context context) {
		UtilCipherCmn.recoverBeforFile(context, "BUYLIST.db", MainActivity.APPDIR);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		FuncApp.getSharedPreferences(prefs, context);
	}
	/**
	 *  R版ファイルから復元し、設定を読み込み直す
	 * @param context
	 */
	public static void recoverMorningFile(Context context) {
		UtilCipherCmn.recoverMorningFile(context, "BUYLIST.db", MainActivity.APPDIR);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		FuncApp.getSharedPreferences(prefs, context);
	} 
	/**
	 * バージョンファイル暗号化した後にバックアップファイルにコピーする。	 
	 * @param context */
	public static void versionBackupFile(Context context, int versioncode) {
			// versioncode is passed through unchanged to pick the version file.
			UtilCipherCmn.versionBackupFile(context, versioncode, "BUYLIST.db", MainActivity.APPDIR);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			FuncApp.getSharedPreferences(prefs, context);
	}
	/**
	 * バージョンファイルを復号して、バックアップファイルから現世代ファイルにコピーする。	 
	 * @param context */
	public static void versionRecoverFile(Context context, int versioncode) {
		UtilCipherCmn.versionRecoverFile(context, versioncode, "BUYLIST.db", MainActivity.APPDIR);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		FuncApp.getSharedPreferences(prefs, context);
	}
}
