/*
 * Reads zip archives. unzipCheckFile reports the top folder of the first entry, and unzipFile
 * extracts every entry under a root directory while keeping the archive's folder layout.
 */
package info.androidx.buylistf.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UtilZip {
	/**
	 * アーカイブ先頭フォルダ名がdir1かdir2ならその名前、それ以外は""
	 */
	public static String unzipCheckFile(String zipPath, String dir1, String dir2) throws IOException {
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			if (entries.hasMoreElements()) {
				// Only the first entry is examined. A name such as "app/db/x" gives "app", and an
				// archive with no entries gives "".
				String top = entries.nextElement().getName().split("/")[0];
				if (top.equals(dir1) || top.equals(dir2)) {
					return top;
				}
			}
		} finally {
			// Closing in finally also releases the archive when the method returns from inside the
			// try.
			zip.close();
		}
		return "";
	}

	// destRoot配下に展開
	public static void unzipFile(String zipPath, String destRoot) throws IOException {
		ZipFile zip = new ZipFile(zipPath);
		try {
			byte[] buf = new byte[4096];
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Each entry name is treated as a relative path under destRoot, so a prefix such
				// as UtilZipCmn's appname/ becomes a subfolder.
				File file = new File(destRoot, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created here because an archive may list a file without a
				// separate entry for its directory.
				file.getParentFile().mkdirs();
				InputStream is = zip.getInputStream(entry);
				OutputStream os = new FileOutputStream(file);
				int n;
				while ((n = is.read(buf)) != -1) {
					os.write(buf, 0, n);
				}
				os.close();
				is.close();
			}
		} finally {
			zip.close();
		}
	}
}
