/*
 * Backup agent that hands two files to the platform backup service through FileBackupHelper and
 * runs backup and restore while holding a shared lock. getFilesDir is overridden so that the
 * helpers resolve their file names against MainActivity.APPDIR instead of the app's private files
 * directory.
 */
package info.androidx.buylistf.util;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import info.androidx.buylistf.MainActivity;

import java.io.File;
import java.io.IOException;

public class DataBackupAgent extends BackupAgentHelper {
	private static final String DEFAULT_SHARED_PREFRERNCES_KEY = "DEFAULT_SHARED_PREFRERNCES_KEY";
	static final Object LOCK = new Object();
	static final String TAG = "FileBakupAgent";

	static final String PREFS = "UserDB";
	@Override
	public void onCreate() {
		//DataBaseファイルのバックアップ
		FileBackupHelper dbs = new FileBackupHelper(this,  "BUYLIST.db-BEF");
		
		Log.v("backup", "dbs");
		// The keys "dbs" and "pref" tag each helper's data in the backup set; restore routes data
		// to a helper by its key, so renaming one would leave earlier backups unmatched.
		addHelper("dbs", dbs);

		FileBackupHelper dbs2 = new FileBackupHelper(this,  "BUYLIST.db-PREF");
		Log.v("backup", "pref");
		addHelper("pref", dbs2);

	}
	@Override
	public File getFilesDir() {

		// FileBackupHelper builds each file path from getFilesDir, so both file names registered
		// in onCreate refer to files in this directory.
		return new File(MainActivity.APPDIR);
	}
	/* (非 Javadoc)
	 * @see android.app.backup.BackupAgent#onBackup(android.os.ParcelFileDescriptor, android.app.backup.BackupDataOutput, android.os.ParcelFileDescriptor)
	 */
	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
			ParcelFileDescriptor newState) throws IOException {
		// Hold the lock while the FileBackupHelper performs backup
		Log.d(TAG, "Backup files...");
		// LOCK is static and package-visible, so code in this package that writes these files can
		// synchronize on it to keep from running at the same time as a backup.
		synchronized (LOCK) {
			super.onBackup(oldState, data, newState);
		}
	}

	/* (非 Javadoc)
	 * @see android.app.backup.BackupAgent#onRestore(android.app.backup.BackupDataInput, int, android.os.ParcelFileDescriptor)
	 */
	@Override
	public void onRestore(BackupDataInput data, int appVersionCode,
			ParcelFileDescriptor newState) throws IOException {
		// Hold the lock while the FileBackupHelper restores the file
		Log.d(TAG, "Restore files...");
		synchronized (LOCK) {
			super.onRestore(data, appVersionCode, newState);
		}
	}

}
