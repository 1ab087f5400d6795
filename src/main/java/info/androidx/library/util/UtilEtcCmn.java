/*
 * Storage helpers. getExternalSdPath finds an external SD card folder from a fixed list of
 * candidate paths. The other two methods back up and restore the default SharedPreferences as a
 * serialized map in the file appdir + dbname + "-PREF". Backup and recovery must be given the same
 * dbname and appdir. appdir is joined by plain concatenation, so it must end with a separator.
 */
package info.androidx.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class UtilEtcCmn {
	// 外付けSDカードのパス（なければ""）
	public static String getExternalSdPath() {
		// Candidates are checked in order and the first existing directory is returned. The last
		// candidate lies under the primary external storage.
		String[] dirs = {"/mnt/ext_card", "/mnt/extSdCard", "/mnt/sdcard-ext",
				Environment.getExternalStorageDirectory().getPath() + "/external_sd"};
		for (String dir : dirs) {
			if (UtilFileCmn.existsDir(dir)) {
				return dir;
			}
		}
		return "";
	}

	// 設定値を appdir + dbname + "-PREF" に保存
	public static void execCmnBacup(Context context, String dbname, String appdir) {
		try {
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(appdir + dbname + "-PREF"));
			// getAll is copied into a HashMap, which is Serializable, before it is written.
			oos.writeObject(new HashMap<String, Object>(PreferenceManager.getDefaultSharedPreferences(context).getAll()));
			oos.close();
		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		}
	}

	// appdir + dbname + "-PREF" から設定値を復元
	@SuppressWarnings("unchecked")
	public static void execCmnRecover(Context context, String dbname, String appdir) {
		File file = new File(appdir + dbname + "-PREF");
		// A missing backup file leaves the current preferences unchanged.
		if (!file.exists()) {
			return;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
			Map<String, Object> map = (Map<String, Object>) ois.readObject();
			ois.close();
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				Object value = entry.getValue();
				// Each value is restored through the putter that matches its stored class. Any
				// other value, including Strings and Sets, is stored as its String.valueOf text.
				if (value instanceof Boolean) {
					editor.putBoolean(entry.getKey(), (Boolean) value);
				} else if (value instanceof Integer) {
					editor.putInt(entry.getKey(), (Integer) value);
				} else if (value instanceof Long) {
					editor.putLong(entry.getKey(), (Long) value);
				} else if (value instanceof Float) {
					editor.putFloat(entry.getKey(), (Float) value);
				} else {
					editor.putString(entry.getKey(), String.valueOf(value));
				}
			}
			// commit writes synchronously. Keys not present in the backup keep their current
			// values, because the editor is never cleared.
			editor.commit();
		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		}
	}
}
