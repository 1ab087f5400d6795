/*
 * Adds directory helpers on top of UtilFile's file operations. copyDirectry walks a source tree
 * recursively, recreating each directory under the destination and copying each file with the
 * inherited copyFile.
 */
package info.androidx.library.util;

import info.androidx.buylistf.util.UtilFile;

import java.io.File;

/**
 * copyFile, deleteFile, deleteDirectory are those of UtilFile.
 */
public class UtilFileCmn extends UtilFile {
	// ディレクトリの存在確認
	public static boolean existsDir(String strDir) {
		return new File(strDir).isDirectory();
	}

	// ディレクトリを配下ごとコピー
	public static void copyDirectry(String strSrc, String strDst) {
		File[] files = new File(strSrc).listFiles();
		// listFiles returns null when the source is not a readable directory. In that case nothing
		// is created at the destination.
		if (files == null) {
			return;
		}
		new File(strDst).mkdirs();
		for (File file : files) {
			String dst = new File(strDst, file.getName()).getPath();
			if (file.isDirectory()) {
				copyDirectry(file.getPath(), dst);
			} else {
				copyFile(file.getPath(), dst);
			}
		}
	}
}
