/*
 * Lets FileBackupHelper back up and restore a SQLite database file by wrapping the context so that
 * getFilesDir returns the database's folder.
 */
package info.androidx.library.util;

import android.app.backup.FileBackupHelper;
import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * SQLiteのデータベースファイルをバックアップ＆リストアさせるためのヘルパークラス
 */
public class SQLiteBackupHelper extends FileBackupHelper {

	/**
	 * コンストラクタ.
	 * @param ctx コンテキスト
	 * @param dbName データベース名
	 */
	public SQLiteBackupHelper(Context ctx, final String dbName) {
		super(new ContextWrapper(ctx) {
			@Override
			public File getFilesDir() {
				// The parent of the database path is the directory holding dbName, so the helper
				// finds the file there.
				return super.getDatabasePath(dbName).getParentFile();
			}
		}, dbName);
	}
}
