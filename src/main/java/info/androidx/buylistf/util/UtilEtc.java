/*
 * Holds static helpers for the app. They cover a screen wake lock and a short vibration kept in
 * static fields, file copy and delete, unit conversion over three lookup tables, and detection and
 * swapping of the locale's decimal and grouping marks. They also make database backups: both
 * backup methods close a fresh DatabaseOpenHelper and then copy the database file from the
 * context's database path into MainActivity.APPDIR, and writeDb first shifts older numbered copies
 * up by one. getCalcLocateString reflects the locale only after setLocalDecimal has run; until
 * then the working marks keep their dot and comma defaults.
 */
package info.androidx.buylistf.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import info.androidx.buylistf.MainActivity;
import info.androidx.buylistf.db.DatabaseOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class UtilEtc {
    // **********************************************
    public static String DECIMAL_POINT   = ".";		// 整数と小数の区切り点
    public static String SEPARATE_POINT  = ",";		// 3桁区切り点
    // 稼働用(システムデフォルトの小数点コンマ対応)
    public static String mDECIMAL_POINT  = DECIMAL_POINT;		// 整数と小数の区切り点
    public static String mSEPARATE_POINT = SEPARATE_POINT;		// 3桁区切り点
    // **********************************************

    public static Vibrator vibrator;							// vibra
    public final static int VIBRATORSEC=30;						// vibra定義ミリ秒

    // **********************************************
    private static PowerManager.WakeLock mWakeLock;
    /**
     * With bolOn true, it releases any lock still referenced and acquires a new screen-bright wake
     * lock tagged with the package name, so repeated on calls keep one lock active. With bolOn
     * false, it only releases. The field still points at a released lock, so a second off call
     * releases it again, and the catch logs the exception that release throws instead of passing
     * it on.
     */
    public static void doStandby(Context ctx,boolean bolOn){
        if(bolOn){
            // WAKELOCK実行中は一旦解除
            try {
                if (mWakeLock != null) {
                    mWakeLock.release();
                }
            } catch (Exception e) {
                Log.e("error -- ", e.toString(),e);
            }

            // WAKELOCK取得
            PowerManager pm = (PowerManager)ctx.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, ctx.getPackageName());
            mWakeLock.acquire();
        } else {
            // WAKELOCK解除
            try {
                if (mWakeLock != null) {
                    mWakeLock.release();
                }
            } catch (Exception e) {
                Log.e("error -- ", e.toString(),e);
            }
        }
    }
    // **********************************************

    // **********************************************
    /**
     * VIBRATOR実行
     */
    public static void exeVibrator(Context ctx,boolean isExec){
        if(isExec){
            if (vibrator==null){
                // BASE-SET
                vibrator = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
            }
            // Vibrates for VIBRATORSEC, 30 milliseconds. Nothing happens when isExec is false.
            vibrator.vibrate(VIBRATORSEC);
        }
    }

    /////////////////////////////////////////////////////////////////////
    // ファイル関連
    /////////////////////////////////////////////////////////////////////
    /**
     * ファイルのコピー
     * @param strSrc  入力ファイル
     * @param strDst  出力ファイル
     * @return 失敗したらfalse
     */
    public static boolean copyFile(String strSrc, String strDst) {

        File inFile = new File(strSrc);
        File outFile = new File(strDst);
        InputStream is = null;
        OutputStream os = null;
        try {
            // If read or write throws, the streams opened so far are closed and false is
            // returned, so callers can tell that a copy failed.
            is = new FileInputStream(inFile);
            // The input is opened first, so a missing source fails before the destination is
            // created or truncated.
            os = new FileOutputStream(outFile);
            final int DEFAULT_BUFFER_SIZE = 1024 * 4;
            byte[] b = new byte[DEFAULT_BUFFER_SIZE];
            int n = 0;
            // read returns up to 4096 bytes, or -1 at end of file. Only the n bytes actually read
            // are written, so a short final block is copied exactly.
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

    /**
     * ファイルの削除
     * @param strfile
     */
    public static void deleteFile(String strfile) {
        File f = new File(strfile);
        // Does nothing when the path does not exist. Otherwise it reports on standard output
        // whether the delete succeeded.
        if (f.exists()) {
            if (f.delete()) {
                System.out.println("ファイルを削除しました");
            } else {
                System.out.println("ファイルの削除に失敗しました");
            }
        }
    }

    /**
     * フォルダ配下のファイル削除
     * @param strDirPath
     */
    public static void deleteDirectory(String strDirPath)
    {
        File f = new File(strDirPath);
        if( f.exists() )
        {
            //ファイルが存在するなら削除する
            if( f.isFile() )
            {
                // After this delete isDirectory returns false, so a plain file never enters the
                // folder branch below.
                f.delete();
            }

            //ファイルではなくFileオブジェクトがフォルダを指すなら再起的に関数をコールする
            if( f.isDirectory() )
            {
                // Children are deleted, recursively, before the folder itself, because delete only
                // removes a directory once it is empty.
                File[] deleteFiles = f.listFiles();

                //対象フォルダ配下に複数ファイルが存在すれば
                for( int i = 0; i < deleteFiles.length; i++ )
                {
                    //次のフォルダがなくなるまで再起的にコールする。なくなれば下記の削除処理が動くので再帰的削除が実現する
                    deleteDirectory( deleteFiles[i].toString() );
                }
                //自分のFileオブジェクトを削除
                f.delete();
            }
        }
    }
    /////////////////////////////////////////////////////////////////////
    // 文字列関連
    /////////////////////////////////////////////////////////////////////
    /**
     * 単位変換用配列
     */
    public final static int UNIT_LENGTH = 1;
    /**
     * Selectors for the kbnUnit argument of changeUnit; any other value falls back to the length
     * table.
     */
    public final static int UNIT_WEIGHT = 2;
    public final static int UNIT_AREA = 3;
    /**
     * Each row is {symbol, how many of that unit make one base unit, display name}. Row 0 is the
     * base unit with factor 1: metre here, kilogram and square metre in the tables below.
     * changeUnit matches on the symbol column. The tab before the 間 factor still parses, since
     * Double.valueOf trims surrounding whitespace.
     */
    public final static String[][] mLengthUnit = {
            {"m"    ,"1"                 ,"meter"},
            {"mm"   ,"1000"              ,"millimeter"},
            {"cm"   ,"100"               ,"centimeter"},
            {"km"   ,"0.001"             ,"kilometer"},
            {"in"   ,"39.370078740157"   ,"inch"},
            {"ft"   ,"3.2808398950131"   ,"foot"},
            {"yd"   ,"1.0936132983377"   ,"yard"},
            {"mi"   ,"0.000621371192237334" ,"mile"},
            {"fur"  ,"0.00497097"        ,"furlong"},
            {"rd"   ,"0.198838782"       ,"rod"},
            {"ch"   ,"0.049709695"       ,"chain"},
            {"寸"  ,"33"                ,"寸"},
            {"尺"  ,"3.3"               ,"尺"},
            {"鯨尺","2.64"              ,"鯨尺"},
            {"丈"  ,"0.33"              ,"丈"},
            {"間"  ,"\t0.55"            ,"間"},
    };

    public final static String[][] mWeightUnit = {
            {"kg"   ,"1"               ,"kilogram"},
            {"mg"   ,"1000000"         ,"milligram"},
            {"g"    ,"1000"            ,"gram"},
            {"ton"  ,"0.001"           ,"ton (metric)"},
            {"carat","5000"            ,"carat"},
            {"gr"   ,"15432.358352941" ,"grain"},
            {"dr"   ,"564.38339119329" ,"dram"},
            {"oz"   ,"35.27396194958"  ,"ounce"},
            {"lb"   ,"2.2046226218488" ,"pound"},
            {"分"  ,"2666.6666666667" ,"分"},
            {"匁"  ,"266.66666666667" ,"匁"},
            {"百目","2.6666666666667"  ,"百目"},
            {"斤"   ,"1.6666666666667"   ,"斤"},
            {"貫"  ,"0.26666666666667"   ,"貫"},
    };

    public final static String[][] mAreaUnit = {
            {"m2"   ,"1"            ,"m^2"},
            {"cm2"  ,"10000"        ,"cm^2"},
            {"mm2"  ,"1000000"      ,"mm^2"},
            {"km2"  ,"0.000001"     ,"km^2"},
            {"ha"   ,"0.0001"       ,"ha (hecto are)"},
            {"a"    ,"0.01"         ,"a (are)"},
            {"yd2"  ,"1.19599"      ,"yd^2"},
            {"ft2"  ,"10.7639"      ,"ft^2"},
            {"inch2","1550"         ,"inch^2"},
            {"mile2","0.0000003861" ,"mile^2"},
            {"ac"   ,"0.0002471053815","ac (acre)"},
            {"坪"  ,"0.3025"       ,"坪"},
            {"畝"  ,"0.010083"     ,"畝"},
            {"反"  ,"0.0010083"    ,"反"},
            {"町"  ,"0.00010083"   ,"町"},
            {"平方尺"  ,"10.89"    ,"平方尺"},
    };

    /**
     * Each row holds two strings: a function text, either a prefix ending in an open parenthesis
     * such as sqr( or a full call such as pai(), and a label that adds the x argument or a symbol.
     */
    public final static String[][] mFunction = {
            {"sqr("  ,"√　sqr(x)"},
            {"log("  ,"log(x)"},
            {"exp("  ,"exp(x)"},
            {"sin("  ,"sin(x)"},
            {"cos("  ,"cos(x)"},
            {"tan("  ,"tan(x)"},
            {"asin(" ,"asin(x)"},
            {"acos(" ,"acos(x)"},
            {"atan(" ,"atan(x)"},
            {"pai()" ,"π　pai()"},
            {"n!("   ,"n!(x)"},
            {"e()"   ,"e()"},
            {"ln("   ,"ln(x)"},
            {"ln2()" ,"ln2()"},
            {"ln10()","ln10()"},
            {"ln2e()","ln2e()"},
            {"ln10e()","ln10e()"},
            {"rad("   ,"rad(x)"},
            {"deg("   ,"deg(x)"},
    };

    /**
     * Converts by dividing frmData by the source factor to get base units, then multiplying by the
     * target factor. Example: 2500 mm to cm gives 2500 / 1000 = 2.5 m, then 2.5 * 100 = 250. An
     * unknown toUnit returns zero. An unknown frmUnit leaves the divisor at zero, so the quotient
     * is infinite or NaN and new BigDecimal throws NumberFormatException. The result comes from a
     * double, so it carries that double's full binary expansion rather than a rounded decimal.
     */
    public static BigDecimal changeUnit(int kbnUnit,String frmUnit,double frmData,String toUnit){
        BigDecimal retData = new BigDecimal(0);

        String[][] checkUnit = mLengthUnit;
        if(kbnUnit == UNIT_LENGTH){
            checkUnit = mLengthUnit;
        } else if(kbnUnit == UNIT_WEIGHT){
            checkUnit = mWeightUnit;
        } else if(kbnUnit == UNIT_AREA){
            checkUnit = mAreaUnit;
        }

        // MKS変換
        double basedata = 0;
        // The first matching symbol wins, so symbols must be unique within a table.
        for (int intfor = 0; intfor < checkUnit.length; intfor++) {
            if (checkUnit[intfor][0].equals(frmUnit)) {
                basedata = Double.valueOf(checkUnit[intfor][1]).doubleValue();
                break;
            }
        }
        basedata = frmData/basedata;

        // 変換
        for (int intfor = 0; intfor < checkUnit.length; intfor++) {
            if (checkUnit[intfor][0].equals(toUnit)) {
                double  dtemp2   = Double.valueOf(checkUnit[intfor][1]).doubleValue();
                retData = new BigDecimal(basedata * dtemp2);
                break;
            }
        }

        return retData;
    }

    /**
     * Derives the marks by formatting sample numbers in the default locale and stripping the
     * digits. 1000 with #,### gives 1,000 or 1.000, and removing 1 and then 000 leaves the
     * grouping mark. 1.01 with #.## gives 1.01 or 1,01, and removing 01 and then 1 leaves the
     * decimal mark.
     */
    public static void setLocalDecimal(Context ctx){
        // 区切り文字のみ取得
        String strPlain = new DecimalFormat("#,###").format(1000);
        mSEPARATE_POINT = strPlain.replace("1", "");
        mSEPARATE_POINT = mSEPARATE_POINT.replace("000", "");
        strPlain = new DecimalFormat("#.##").format(1.01);
        mDECIMAL_POINT = strPlain.replace("01", "");
        mDECIMAL_POINT = mDECIMAL_POINT.replace("1", "");

    }
    public static String getCalcLocateString(String numeric){
        String retStr = numeric;
        if(!mDECIMAL_POINT.equals(DECIMAL_POINT)){
            retStr = retStr.replace(SEPARATE_POINT,"@");
            retStr = retStr.replace(DECIMAL_POINT,SEPARATE_POINT);
            //セパレータ交換
            retStr = retStr.replace("@",DECIMAL_POINT);
        }
        return retStr;
    }
    public static void writeDb(Context context){

        // DBオープン Clean対応
        DatabaseOpenHelper mOpenHelper;
        // The helper is built and closed, with any failure ignored, before the database file is
        // copied below.
        mOpenHelper = new DatabaseOpenHelper(context);
        try {
            mOpenHelper.close();
        } catch (Exception e) {
        }

        // バックアップ
        for (int intfor = 8; intfor >= 0; intfor--) {
            String  backid = "";
            if (intfor > 0) {
                backid = String.valueOf(intfor);
            }
            // Shifts backups up one slot, oldest first: BUYLIST.db8 goes to db9, and so on down to
            // BUYLIST.db (index 0, empty suffix) going to BUYLIST.db1. Going downward copies each
            // file before it is overwritten. db9 is replaced every time, so nine numbered
            // generations remain. Failed copies are ignored.
            if (UtilFile.existsFile(MainActivity.APPDIR + "BUYLIST.db"+backid)) {
                copyFile(MainActivity.APPDIR + "BUYLIST.db"+backid
                        , MainActivity.APPDIR + "BUYLIST.db"+String.valueOf(intfor+1));
            }
        }
        // The live database then becomes the newest BUYLIST.db, now that the previous one has
        // moved to BUYLIST.db1.
        UtilFile.copyFile(context.getDatabasePath("BUYLIST.db").getPath(),MainActivity.APPDIR + "BUYLIST.db");
    }

    /**
     * Makes a one-off copy named BUYLIST.db- followed by the versionCode whenever the stored
     * oldversioncode_key (0 if absent) differs from the installed versionCode. This method only
     * reads that key and never writes it. Any failure, including the package lookup, is logged and
     * swallowed.
     */
    public static void verupBackup(Context context ){
        try{

            String packegeName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo =
                    packageManager.getPackageInfo(packegeName, PackageManager.GET_META_DATA);
            int versioncode = packageInfo.versionCode;

            int oldversioncode = PreferenceManager.getDefaultSharedPreferences(context).getInt("oldversioncode_key", 0);
            if (oldversioncode != versioncode) {

                // バージョンアップ時はバックアップ実施
                DatabaseOpenHelper mOpenHelper;
                mOpenHelper = new DatabaseOpenHelper(context);
                try {
                    mOpenHelper.close();
                } catch (Exception e) {
                }
                UtilFile.copyFile(context.getDatabasePath("BUYLIST.db").getPath(),MainActivity.APPDIR + "BUYLIST.db-"+versioncode);
            }
        }catch(Exception e){
            Log.e("err", e.toString(),e);
        }
    }
}
