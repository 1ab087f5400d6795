/*
 * Backs up an app's database into a directory as AES-encrypted slot files and restores it from
 * them. The slots are a plain one, PRE, BEF, a once-a-day DAY file, ten rotating DAY0 to DAY9
 * files and one per version code. A backup copies the live database to a scratch "tmp" file,
 * encrypts that into the slot, stores a plain copy if encryption fails, then deletes the scratch
 * file. A restore decrypts a slot into the same scratch file, or copies the slot unchanged if
 * decryption fails, then overwrites the database. Calls for one database and directory must not
 * overlap, and appdir must end with a separator.
 */
package info.androidx.library.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility Common class
 *
 */
public class UtilCipherCmn {
	// cipher
	public static String KEY = "REPLACE_WITH_KEY";

	/**
	 * encryptFile
	 * @param srcFilePath
	 * @param destFilePath
	 * @param encryptKey
	 * @return
	 */
	public static boolean encryptFile(String srcFilePath, String destFilePath, String encryptKey) {
		boolean bolRet 		= true;
		File srcFile	= new File(srcFilePath);
		File destFile	= new File(destFilePath);
		try {
			// The key bytes use the platform default charset; if their count is not an AES key
			// size (16, 24 or 32), init below throws and the catch returns false, so callers then
			// store a plain copy instead.
			SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes(), "AES");

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			// With no IV given, init picks a random IV for CBC, so encrypting the same file twice
			// gives different bytes and the IV must be stored with the data.
			cipher.init(Cipher.ENCRYPT_MODE, key);

			FileInputStream fis = new FileInputStream(srcFile);

			FileOutputStream fos = new FileOutputStream(destFile);
			// The 16-byte IV is written to fos before the first cos.write, so the file holds the
			// IV and then the ciphertext, which is the layout decryptFile reads; a 1000-byte
			// source becomes 16 + 1008 = 1024 bytes after PKCS5 padding.
			CipherOutputStream cos = new CipherOutputStream(fos, cipher);
			// the IV is stored in front of the encrypted data
			fos.write(cipher.getIV());

			int read;
			byte[] buffer = new byte[1024];
			while ((read = fis.read(buffer)) != -1) {
				cos.write(buffer, 0, read);
			}

			// Closing the cipher stream writes the final padded block and also closes fos, so the
			// output is incomplete until this runs.
			cos.flush();
			cos.close();
			fis.close();
		} catch (Exception e) {
			Log.e("DEBUGTAG", "encryptFile", e);
			bolRet = false;
		}

		return bolRet;
	}//encryptFile

	/**
	 * decryptFile
	 * @param srcFilePath
	 * @param destFilePath
	 * @param decryptKey
	 * @return
	 */
	public static boolean decryptFile(String srcFilePath, String destFilePath, String decryptKey) {
		boolean bolRet 		= true;
		File srcFile	= new File(srcFilePath);
		File destFile	= new File(destFilePath);
		try {
			SecretKeySpec key = new SecretKeySpec(decryptKey.getBytes(), "AES");

			FileInputStream fis = new FileInputStream(srcFile);
			FileOutputStream fos = new FileOutputStream(destFile);
			// read the IV stored in front of the encrypted data
			byte[] iv = new byte[16];
			// The first 16 bytes are the IV that encryptFile wrote; the cipher stream then reads
			// only the ciphertext after it.
			fis.read(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec ivspec = new IvParameterSpec(iv);
			cipher.init(Cipher.DECRYPT_MODE, key, ivspec);
			CipherInputStream cis = new CipherInputStream(fis, cipher);

			int read;
			byte[] buffer = new byte[1024];
			// Padding is stripped from the last block, so the destination gets the original length
			// back.
			while ((read = cis.read(buffer)) != -1) {
				fos.write(buffer, 0, read);
			}

			fos.flush();
			fos.close();
			cis.close();
		} catch (Exception e) {
			Log.e("DEBUGTAG", "decryptFile", e);
			bolRet = false;
		}

		return bolRet;
	}//decryptFile

	/**
	 * prebackupFile
	 * @param context
	 * @param dbname
	 * @param appdir
	 */
	static public void prebackupFile(Context context, String dbname, String appdir){
		// Encryption reads a scratch copy rather than the live database; on failure the live
		// database goes to PRE unencrypted, and the scratch file is deleted on both paths.
		UtilFileCmn.copyFile(context.getDatabasePath(dbname).getPath(), appdir + dbname + "tmp");
		boolean bolRet = encryptFile(appdir + dbname + "tmp", appdir + dbname + "-" + "PRE", KEY);
		if (bolRet == false) {
			UtilFileCmn.copyFile(context.getDatabasePath(dbname).getPath(), appdir + dbname + "-" + "PRE");
		}
		UtilFileCmn.deleteFile(appdir + dbname + "tmp");
	}

	/**
	 * backupFile
	 * @param context
	 * @param dbname
	 * @param appdir
	 */
	static public void backupFile(Context context, String dbname, String appdir){
			UtilFileCmn.copyFile(context.getDatabasePath(dbname).getPath(), appdir + dbname + "tmp");
			// This slot has the bare database name, which recoverFile reads back.
			boolean bolRet = encryptFile(appdir + dbname + "tmp", appdir + dbname, KEY);
			if (bolRet == false) {
				UtilFileCmn.copyFile(context.getDatabasePath(dbname).getPath(), appdir + dbname);
			}
			UtilFileCmn.deleteFile(appdir + dbname + "tmp");
	}

	/**
	 * backupBeforFile
	 * @param context
	 * @param dbname
	 * @param appdir
	 * @param appname
	 */
	static public void backupBeforFile(Context context, String dbname, String appdir, String appname){
			try {
				Calendar nowcalendar = Calendar.getInstance();
				// The threshold starts as today's date at 00:00:00; only the hour, minute and
				// second fields are reset.
				nowcalendar.set(Calendar.getInstance().get(Calendar.YEAR),  Calendar.getInstance().get(Calendar.MONTH),  Calendar.getInstance().get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				long nowcalendarl = nowcalendar.getTimeInMillis();
				File file = new File(appdir + dbname + "-" + "BEF");
				// The old BEF time must be read before encryptFile rewrites BEF below; read
				// afterwards it would be the current time and no image would count as newer.
				boolean isexists = file.exists();
				if (isexists) {
					nowcalendarl = file.lastModified();
				}
				UtilFileCmn.copyFile(context.getDatabasePath(dbname).getPath(), appdir + dbname + "tmp");
				boolean bolRet = encryptFile(appdir + dbname + "tmp", appdir + dbname + "-" + "BEF", KEY);
				if (bolRet == false) {
					UtilFileCmn.copyFile(context.getDatabasePath(dbname).getPath(), appdir + dbname + "-" + "BEF");
				}
				UtilFileCmn.deleteFile(appdir + dbname + "tmp");

				// BEF is refreshed before the daily and rotating slots, and backupBeforDayOneFile
				// compares its slot against this fresh BEF size.
				backupBeforDayFile(context, dbname, appdir, appname);
				UtilEtcCmn.execCmnBacup(context, dbname, appdir);
				//SDCARD
				File files = new File(appdir);
		    	// Only names in appdir ending exactly in ".jpg" are checked; each one modified
		    	// after the threshold (the previous BEF write, or today's midnight if there was
		    	// none) is copied to the card folder under its own name.
		    	File lists[] = files.listFiles(getFileExtensionFilter(".jpg"));
		    	for(File jfile:lists){
		    		if (nowcalendarl < jfile.lastModified()) {
		    			sdcardCopy(jfile.getName(), appdir, appname);
		    		}
		    	}
			} catch (Exception e) {
				Log.e("DEBUGTAG", "copyFile Exception", e);
			}
	}

	/**
	 * backupBeforDayFile
	 * @param context
	 * @param dbname
	 * @param appdir
	 * @param appname
	 */
	static public void backupBeforDayFile(Context context, String dbname, String appdir, String appname){
		boolean bolOk = true;
		try {
			File file = new File(appdir + dbname + "-" + "DAY");
			boolean isexists = file.exists();
			if (isexists) {
				int year = Calendar.getInstance().get(Calendar.YEAR);
				// Calendar.MONTH counts from zero, hence +1, so both dates are formatted alike;
				// the test is by calendar day, so a DAY file written late yesterday does not block
				// a backup today.
				int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
				int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				String nowday = UtilStringCmn.dateformat(year, month, day);
				Date date = new Date(file.lastModified());
				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(date);
				int yearb = cal1.get(Calendar.YEAR);
				int monthb = cal1.get(Calendar.MONTH) + 1;
				int dayb = cal1.get(Calendar.DAY_OF_MONTH);
				String backday = UtilStringCmn.dateformat(yearb, monthb, dayb);
				// already backed up today
				if (nowday.equals(backday)) {
					bolOk = false;
				}
			}
			if (bolOk) {
				UtilFileCmn.copyFile(context.getDatabasePath(dbname).getPath(), appdir + dbname + "tmp");
				boolean bolRet = encryptFile(appdir + dbname + "tmp", appdir + dbname + "-" + "DAY", KEY);
				if (bolRet == false) {
					UtilFileCmn.copyFile(context.getDatabasePath(dbname).getPath(), appdir + dbname + "-" + "DAY");
				}
				UtilFileCmn.deleteFile(appdir + dbname + "tmp");
			}
			// The rotating slot is checked on every call, even when the daily file was skipped.
			backupBeforDayOneFile(context, dbname, appdir, appname);
		} catch (Exception e) {
			Log.e("DEBUGTAG", "copyFile Exception", e);
		}
	}

	/**
	 * backupBeforDayOneFile
	 * @param context
	 * @param dbname
	 * @param appdir
	 * @param appname
	 */
	static public void backupBeforDayOneFile(Context context, String dbname, String appdir, String appname){
		try {
			boolean bolOk = true;
			// The slot is the day of the month mod 10, giving ten files DAY0 to DAY9; the 23rd
			// writes DAY3, which the 3rd and 13th also use, and day 31 shares DAY1 with the 1st,
			// 11th and 21st.
			int dayone = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)%10;
			File file = new File(appdir + dbname + "-" + "DAY" + String.valueOf(dayone));
			boolean isexists = file.exists();
			if (isexists) {
				int year = Calendar.getInstance().get(Calendar.YEAR);
				int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
				int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				String nowday = UtilStringCmn.dateformat(year, month, day);
				Date date = new Date(file.lastModified());
				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(date);
				int yearb = cal1.get(Calendar.YEAR);
				int monthb = cal1.get(Calendar.MONTH) + 1;
				int dayb = cal1.get(Calendar.DAY_OF_MONTH);
				String backday = UtilStringCmn.dateformat(yearb, monthb, dayb);
				if (nowday.equals(backday)) {
					bolOk = false;
				} else {
					File filebef = new File(appdir + dbname + "-" + "BEF");
					// A slot from another day is kept when the just-written BEF is smaller than
					// it, so a database that shrank does not replace a larger older copy; a 40 KB
					// BEF against a 48 KB slot skips the write.
					if (filebef.exists() && filebef.length() < file.length()) {
						bolOk = false;
					}
				}
			}
			if (bolOk) {
				UtilFileCmn.copyFile(context.getDatabasePath(dbname).getPath(), appdir + dbname + "tmp");
				boolean bolRet = encryptFile(appdir + dbname + "tmp", appdir + dbname + "-" + "DAY" + String.valueOf(dayone), KEY);
				if (bolRet == false) {
					UtilFileCmn.copyFile(context.getDatabasePath(dbname).getPath(), appdir + dbname + "-" + "DAY" + String.valueOf(dayone));
				}
				// After the scratch file goes, the new slot file itself is copied to the card.
				UtilFileCmn.deleteFile(appdir + dbname + "tmp");
				//SDCARD
				sdcarBackupone(dbname + "-" + "DAY" + String.valueOf(dayone), appdir, appname);
			}
		} catch (Exception e) {
			Log.e("DEBUGTAG", "copyFile Exception", e);
		}
	}

  //backup
  public static FilenameFilter getFileExtensionFilter(final String extension) {
    // The test is a case-sensitive suffix match on the name alone and ignores the directory, so
    // ".jpg" does not match "A.JPG".
    return new FilenameFilter() {

      @Override
      public boolean accept(File file, String name) {
    	//後方一致
    	boolean bolRet = name.endsWith(extension);
        return bolRet;
      }
    };
  }//getFileExtensionFilter

	/**
	 * sdcarBackupone
	 * @param filename
	 * @param appdir
	 * @param appname
	 */
	static public void sdcarBackupone(String filename, String appdir, String appname){
		try {
			// SDCARD
			String sddir = UtilEtcCmn.getExternalSdPath();
			// An empty path from getExternalSdPath means no card, and nothing is copied.
			if (sddir.equals("") == false ) {
				// Skips when appdir already is the card's app folder; the copy gets an SD suffix,
				// so "<dbname>-DAY3" becomes "<dbname>-DAY3SD".
				if ((appdir + filename).equals(sddir + "/" + appname + "/" + filename) == false) {
				    File dir = new File(sddir + "/" + appname + "/");
					if (! dir.exists()) {
						dir.mkdirs();
					}
					UtilFileCmn.copyFile(appdir + filename, sddir + "/" + appname + "/" + filename + "SD");
				}
			}
		} catch (Exception e) {
			Log.e("DEBUGTAG", "copyFile Exception", e);
		}
	}//sdcarBackupone

	/**
	 * sdcardCopy
	 * @param filename
	 * @param appdir
	 * @param appname
	 */
	static public void sdcardCopy(String filename, String appdir, String appname){
		try {
			// SDCARD
			String sddir = UtilEtcCmn.getExternalSdPath();
			if (sddir.equals("") == false) {
			    File dir = new File(sddir + "/" + appname + "/");
				if (! dir.exists()) {
					dir.mkdirs();
				}
				// Unlike sdcarBackupone, the name is kept as is and there is no same-folder check.
				UtilFileCmn.copyFile(appdir + filename, sddir + "/" + appname + "/" + filename);
			}
		} catch (Exception e) {
			Log.e("DEBUGTAG", "copyFile Exception", e);
		}
	}//sdcardCopy

	/**
	 * sdcarBackup
	 * @param filename
	 * @param appname
	 * @param appdir
	 */
	static public void sdcarBackup(String filename, String appname, String appdir){
		try {
			boolean bolSd = false;
			// The parameter order here is filename, appname, appdir, unlike the two card helpers
			// above; candidate roots are tried in a fixed order and the first existing directory
			// wins.
			String sddir = "/mnt/ext_card";
			if (UtilFileCmn.existsDir(sddir) == true) {
				bolSd = true;
			} else {
				sddir = "/mnt/extSdCard";
				if (UtilFileCmn.existsDir(sddir) == true) {
					bolSd = true;
				} else {
					sddir = "/mnt/sdcard-ext";
					if (UtilFileCmn.existsDir(sddir) == true) {
						bolSd = true;
					} else {
						sddir = Environment.getExternalStorageDirectory().getPath() + "/external_sd";
						if (UtilFileCmn.existsDir(sddir) == true) {
							bolSd = true;
						}
					}
				}
			}
			if (bolSd == true) {
				// A root equal to the primary external storage path is skipped, so files only go
				// to a separate card, at <root>/galleryapp/<appname>BK/<filename>; exceptions are
				// dropped without a log.
				if (Environment.getExternalStorageDirectory().getPath().equals(sddir) == false) {
					String fullfilename = sddir + "/galleryapp/" + appname + "BK/" + filename;
					// ディレクトリーの作成
					File dstFile = new File(sddir + "/galleryapp/" + appname + "BK/");
					if ( ! dstFile.exists() ) {
						dstFile.mkdirs();
					}
					UtilFileCmn.copyFile(appdir + filename, fullfilename);
				}
			}
		} catch (Exception e) {
      	}
	}//sdcarBackup

	/**
	 * recoverFile
	 * @param context
	 * @param dbname
	 * @param appdir
	 */
	static public void recoverFile(Context context, String dbname, String appdir){
		// If decryption fails, the slot is copied as stored, which matches the unencrypted copy
		// backupFile writes when encryption fails; the scratch file is then deleted and
		// execCmnRecover runs only after the database is replaced.
		boolean bolRet = decryptFile(appdir + dbname, appdir + dbname + "tmp", KEY);
		if (bolRet) {
			UtilFileCmn.copyFile(appdir + dbname + "tmp", context.getDatabasePath(dbname).getPath());
		} else {
			UtilFileCmn.copyFile(appdir + dbname, context.getDatabasePath(dbname).getPath());
		}
		UtilFileCmn.deleteFile(appdir + dbname + "tmp");
		UtilEtcCmn.execCmnRecover(context, dbname, appdir);
	}//recoverFile

	/**
	 * recoverBeforFile
	 * @param context
	 * @param dbname
	 * @param appdir
	 */
	static public void recoverBeforFile(Context context, String dbname, String appdir){
		// Same steps as recoverFile, reading the BEF slot.
		boolean bolRet = decryptFile(appdir + dbname + "-" + "BEF", appdir + dbname + "tmp", KEY);
		if (bolRet) {
			UtilFileCmn.copyFile(appdir + dbname + "tmp", context.getDatabasePath(dbname).getPath());
		} else {
			UtilFileCmn.copyFile(appdir + dbname + "-" + "BEF", context.getDatabasePath(dbname).getPath());
		}
		UtilFileCmn.deleteFile(appdir + dbname + "tmp");
		UtilEtcCmn.execCmnRecover(context, dbname, appdir);
	}//recoverBeforFile

	/**
	 * recoverMorningFile
	 * @param context
	 * @param dbname
	 * @param appdir
	 */
	static public void recoverMorningFile(Context context, String dbname, String appdir){
		// Restores the once-a-day DAY file, not one of the DAY0 to DAY9 slots.
		boolean bolRet = decryptFile(appdir + dbname + "-" + "DAY", appdir + dbname + "tmp", KEY);
		if (bolRet) {
			UtilFileCmn.copyFile(appdir + dbname + "tmp", context.getDatabasePath(dbname).getPath());
		} else {
			UtilFileCmn.copyFile(appdir + dbname + "-" + "DAY", context.getDatabasePath(dbname).getPath());
		}
		UtilFileCmn.deleteFile(appdir + dbname + "tmp");
		UtilEtcCmn.execCmnRecover(context, dbname, appdir);
	}//recoverMorningFile

	/**
	 * versionBackupFile
	 */
	static public void versionBackupFile(Context context, int versioncode, String dbname, String appdir){
		UtilFileCmn.copyFile(context.getDatabasePath(dbname).getPath(), appdir + dbname + "tmp");
		// The slot is named by version code, so code 12 gives "<dbname>-12"; the fallback below
		// builds the same name by concatenation.
		boolean bolRet = encryptFile(appdir + dbname + "tmp", appdir + dbname + "-" + String.valueOf(versioncode), KEY);
		if (bolRet == false) {
			UtilFileCmn.copyFile(context.getDatabasePath(dbname).getPath(), appdir + dbname + "-" + versioncode);
		}
		UtilFileCmn.deleteFile(appdir + dbname + "tmp");
		UtilEtcCmn.execCmnBacup(context, dbname, appdir);
	}//versionBackupFile

	/**
	 * versionRecoverFile
	 */
	static public void versionRecoverFile(Context context, int versioncode, String dbname, String appdir){
		// Reads the slot that versionBackupFile wrote for the same code, then restores it as
		// recoverFile does.
		boolean bolRet = decryptFile(appdir + dbname + "-" + String.valueOf(versioncode), appdir + dbname + "tmp", KEY);
		if (bolRet) {
			UtilFileCmn.copyFile(appdir + dbname + "tmp", context.getDatabasePath(dbname).getPath());
		} else {
			UtilFileCmn.copyFile(appdir + dbname + "-" + String.valueOf(versioncode), context.getDatabasePath(dbname).getPath());
		}
		UtilFileCmn.deleteFile(appdir + dbname + "tmp");
		UtilEtcCmn.execCmnRecover(context, dbname, appdir);
	}//versionRecoverFile

}//UtilCipherCmn
