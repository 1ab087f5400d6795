/*
 * Writes every file under a directory into one new zip at mZipPath. addFiles recurses depth-first,
 * and each entry is named appname/ plus its path relative to the start directory, for example
 * "app/sub/a.db". UtilZip.unzipCheckFile can later recognise that top folder.
 */
package info.androidx.library.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * ディレクトリを appname/相対パス の形で1つのzipにまとめる
 */
public class UtilZipCmn {
	private String mZipPath;
	private String mAppname;

	public UtilZipCmn(String zipPath, String appname) {
		mZipPath = zipPath;
		mAppname = appname;
	}

	/**
	 * Creates or overwrites the zip file. The stream is closed in finally, even when copying a
	 * file throws.
	 */
	public void doDirectory(String strDir) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(mZipPath));
		try {
			addFiles(zos, new File(strDir), mAppname + "/");
		} finally {
			zos.close();
		}
	}

	private void addFiles(ZipOutputStream zos, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		// A directory that cannot be listed adds nothing.
		if (files == null) {
			return;
		}
		byte[] buf = new byte[4096];
		for (File file : files) {
			// Directories get no entry of their own, so an empty directory does not appear in the
			// archive.
			if (file.isDirectory()) {
				addFiles(zos, file, prefix + file.getName() + "/");
				continue;
			}
			zos.putNextEntry(new ZipEntry(prefix + file.getName()));
			InputStream is = new FileInputStream(file);
			int n;
			while ((n = is.read(buf)) != -1) {
				zos.write(buf, 0, n);
			}
			is.close();
			zos.closeEntry();
		}
	}
}
