/*
 * Provides static file helpers: a filtered directory listing sorted with folders before files,
 * byte copy, an existence check, single and recursive delete, and two external storage checks.
 * getFileList wraps each File in Data so that Data.Compare can order them, sorts the wrappers, and
 * then unwraps them into a new File array. The helpers keep no state between calls.
 */
package info.androidx.buylistf.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class UtilFile {
    // ファイルを保持するクラス
    private static final class Data {
        private File _data = null;

        public Data(File data) {
            _data = data;
        }

        public File getFile() {
            return _data;
        }

        /**
         * Orders directories before files, and entries of the same kind by absolute path ignoring
         * case. For example, folder B sorts before a.txt, which sorts before C.txt.
         */
        public int Compare(Data cmp) {

            String str1 = _data.getAbsolutePath();
            String str2 = cmp._data.getAbsolutePath();
            if (cmp == null || cmp._data == null || _data == null)
                return 0;

            if (_data.isDirectory() == cmp._data.isDirectory()) {
                return str1.compareToIgnoreCase(str2);
            }
            // ファイル一覧取得では、ディレクトリを先にする。
            if (_data.isDirectory())
                return -1;
            return 1;
        }
    }
    /**
     * A path naming a file lists that file's parent folder. Returns null when there is no parent
     * or when the folder cannot be listed or is empty. If entries exist but all are filtered out,
     * it returns an empty array instead. pattern is a plain substring of the absolute path, and
     * null keeps every entry. Hidden entries are always dropped.
     */
    static public File[] getFileList(String strPath,String pattern) {
        // 内部ではFileクラスを使う。
        File strFileOrg = new File(strPath);
        File[] afTmp = null; // 「Data」ではＮＧ。
        if (strFileOrg.isFile()) {
            // ファイルの時は、親ディレクトリとする。
            strFileOrg = strFileOrg.getParentFile();
            if (strFileOrg == null)
                return null;
        }
        File strFile = strFileOrg;
        if (strFile != null)
            afTmp = strFile.listFiles();
        // nullまたは配列サイズ0の場合nullを返す。
        if (afTmp == null || afTmp.length == 0) {
            return null;
        }
        ArrayList alist = new ArrayList();
        for (int i = 0; i < afTmp.length; i++) {
            // ////////////////////////////////
            boolean bolOk = true;
            if (pattern != null) {
                if (afTmp[i].getAbsolutePath().indexOf(pattern) >= 0) {
                    bolOk = true;
                } else {
                    bolOk = false;
                }
            }
            if (afTmp[i].isHidden())
                bolOk = false;
            // ////////////////////////////////
            if (bolOk) {
                alist.add(new UtilFile.Data(afTmp[i]));
            }
        }// for
        // The raw list is sorted as Object[], so the local comparator casts each element back to
        // Data.
        Object[] aObject = alist.toArray();
        final class DataComparator implements Comparator<Object>{
            public int compare(Object obj1, Object obj2) {
                return ((Data) obj1).Compare((Data) obj2);
            }
        }
        Arrays.sort(aObject, new DataComparator());
        File[] afTmp1 = new File[aObject.length];
        for (int i = 0; i < aObject.length; i++) {
            afTmp1[i] = ((Data)aObject[i]).getFile();
        }

        return afTmp1;
    }

    // ---------------------------------------------------------------------------
    // 様々なファイル操作=====================================================
    // ---------------------------------------------------------------------------
    // コピー（失敗したらfalse）
    public static boolean copyFile(String strSrc, String strDst) {

        File inFile = new File(strSrc);
        File outFile = new File(strDst);
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(inFile);
            // Works like UtilEtc.copyFile: 4 KB blocks, streams closed on failure, and false
            // returned on any IOException. The destination is replaced, not appended to.
            os = new FileOutputStream(outFile);
            final int DEFAULT_BUFFER_SIZE = 1024 * 4;
            byte[] b = new byte[DEFAULT_BUFFER_SIZE];
            int n = 0;
            while (-1 != (n = is.read(b))) {
                os.write(b, 0, n);
            }
            is.close();
            os.close();
            return true;
        } catch (IOException e) {
            Log.e("DEBUGTAG", "Remtoe Image Exception", e);
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException ignored) {
            }
            return false;
        }
    }

    // ファイルの存在確認
    public static boolean existsFile(String strfile) {
        File f = new File(strfile);
        return f.exists();
    }

    public static void deleteFile(String strfile) {
        File f = new File(strfile);
        // Missing paths are skipped, and the result of delete is not reported.
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Deletes depth first, each child before its folder, since a folder can only be deleted once
     * empty. Failures of individual deletes are not reported.
     */
    public static void deleteDirectory(String strDirPath) {
        File f = new File(strDirPath);
        if (f.exists()) {
            // ファイルが存在するなら削除する
            if (f.isFile()) {
                f.delete();
            }
            // ファイルではなくFileオブジェクトがフォルダを指すなら再起的に関数をコールする
            if (f.isDirectory()) {
                // listFiles returns null if the directory cannot be read; the loop then has nothing
                // to delete and only the delete of the folder itself is tried.
                File[] sub = f.listFiles();
                if (sub == null) sub = new File[0];
                // 対象フォルダ配下に複数ファイルが存在すれば
                for (int i = 0; i < sub.length; i++) {
                    // 次のフォルダがなくなるまで再起的にコールする。なくなれば下記の削除処理が動くので再帰的削除が実現する
                    deleteDirectory(sub[i].toString());
                }
                // 自分のFileオブジェクトを削除
                f.delete();
            }
        }
    }
    // SDカード接続確認
    public static boolean isMountedExSD() {
        boolean bolCheck = false;
        // Only the read-write mounted state counts; a read-only mount returns false.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            bolCheck = true;
        }
        return bolCheck;
    }
    // SDカード書き込み確認
    public static boolean isWriteSD() {
        boolean bolRet = false;
        // Probes writability by appending a short UTF-8 string to a fixed path and then deleting
        // that file.
        String outfile = "/sdcard/testsd";
        try {
            File file = new File(outfile);
            // Append mode creates the file if it is absent. If opening fails, control jumps to the
            // outer catch and false is returned.
            FileOutputStream fos = new FileOutputStream(outfile, true);
            try {
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
                        fos, "UTF-8"));
                bw.write("test");
                bw.close();
                fos.close();

                if (file.exists()) {
                    file.delete();
                }
                // True once the write and both closes succeed; the outcome of the delete does not
                // affect it.
                bolRet = true;
            } catch (IOException e) {
                // ERROR
                fos.close();
            }
        } catch (IOException e) {
            // ERROR
        }
        return bolRet;
    }
}
