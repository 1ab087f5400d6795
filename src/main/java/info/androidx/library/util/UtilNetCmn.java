/*
 * Static helpers for backing up app data over the network. isConnected reports whether an active
 * network is connected. netbackupCmn builds a timestamped backup file name, empties and recreates
 * the per-app backup folder, deletes three files from the app directory, then asks for
 * confirmation before starting NetBackupTaskCmn. mustBackupCmn keeps the last prompt date in the
 * default shared preferences under "backupday" and, once 30 or more days have passed, offers a
 * backup that goes through netbackupCmn.
 */
package info.androidx.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import info.androidx.library.R;
import info.androidx.library.activity.NetBackupTaskCmn;

import java.io.File;
import java.util.Calendar;

public class UtilNetCmn {
    // ネットワーク接続確認
    public static boolean isConnected(Context con) {
        // Stays false when there is no active network or when any exception is thrown, since the
        // catch block swallows it.
        boolean isConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) con
                    .getSystemService(con.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                isConnected = cm.getActiveNetworkInfo().isConnected();
            }
        } catch (Exception e) {
        }
        return isConnected;
    }

    // ネットワークバックアップ
    public static void netbackupCmn(final Activity activity, final String dbname,
                                    final String zipdir,
                                    final String appdir, final String appname) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // Hour and minute are not zero-padded, so at 9:05 the name is the formatted date followed
        // by "-9-5." and the app name.
        final String filename = UtilStringCmn.dateformat(year, month, day)
                + "-" + String.valueOf(hour) + "-" + String.valueOf(minute)
                + "." + appname;
        // The task gets this full path inside the backup folder, while the dialog shows only the
        // short name.
        final String fullfilename = zipdir + "/galleryapp/" + appname + "/"
                + filename;

        // バックアップ先ディレクトリの準備
        File dstFile = new File(zipdir + "/galleryapp/" + appname + "/");
        // Either way the folder ends up existing and empty, so any earlier backup files in it are
        // removed before the new one is written.
        if (false == dstFile.exists()) {
            dstFile.mkdirs();
        } else {
            // ディレクトリクリーン
            UtilFileCmn.deleteDirectory(zipdir + "/galleryapp/" + appname
                    + "/");

            dstFile.mkdirs();
        }
        // ファイル削除
        UtilFileCmn.deleteFile(appdir + "ini.jpg");
        UtilFileCmn.deleteFile(appdir + "map.jpg");
        UtilFileCmn.deleteFile(appdir + "log.txt");

        // バックアップ確認
        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
                activity);

        alertDialogBuilder1.setTitle(R.string.cmnnetbackup);
        alertDialogBuilder1
                .setMessage(activity.getText(R.string.cmnmsgnetbackup) + "\n"
                        + filename);
        // Only the OK button starts the backup task, with the file path worked out above.
        alertDialogBuilder1.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // バックアップ
                        NetBackupTaskCmn netBackupTaskCmn = new NetBackupTaskCmn(
                                activity, dbname, appdir, appname, fullfilename);
                        // The backup runs in the task started here; this method returns as soon as
                        // the dialog is shown.
                        netBackupTaskCmn.execute();
                    }
                });
        // Cancel only closes the dialog; the folder cleanup and file deletions above are not
        // undone.
        alertDialogBuilder1.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        AlertDialog alertDialog1 = alertDialogBuilder1.create();
        alertDialog1.show();
    }

    // ネットワークバックアップ強制実行判定
    public static void mustBackupCmn(final Activity activity,
                                     final String dbname,
                                     final String zipdir,
                                     final String appdir, final String appname) {
        // get our shared preferences object
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(activity);

        Calendar newdate = Calendar.getInstance();
        int year = newdate.get(Calendar.YEAR);
        int month = newdate.get(Calendar.MONTH) + 1;
        int day = newdate.get(Calendar.DATE);

        // Dates are turned into day numbers so the gap can be counted across month and year
        // boundaries.
        long nowdayu = UtilStringCmn.getJuliusGetL(year, month, day);
        String strdate = UtilStringCmn.dateformat(year, month, day);

        // An empty default means no date has been saved yet, which is handled by the else branch.
        String backupday = sharedPreferences.getString("backupday", "");
        if (backupday.length() > 8) {
            // The parsing reads year from characters 0–3, month from 5–6 and day from 8–9, which
            // is the layout this method stores through dateformat.
            int backupdayy = Integer.parseInt(backupday.substring(0, 4));
            int backupdaym = Integer.parseInt(backupday.substring(5, 7));
            int backupdayd = Integer.parseInt(backupday.substring(8, 10));
            long backupdaydu = UtilStringCmn.getJuliusGetL(backupdayy,
                    backupdaym, backupdayd);
            // For example, with a stored date of 1 March and today 31 March the gap is 30 days,
            // which reaches cycleday and brings up the prompt.
            int intsa = UtilStringCmn.differenceDays(nowdayu, backupdaydu);
            int cycleday = 30;
            if (intsa >= cycleday) {
                // バックアップ確認
                AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
                        activity);

                alertDialogBuilder1.setTitle(R.string.cmnbackup);
                alertDialogBuilder1
                        .setMessage(activity.getString(R.string.cmnmustbackup,
                                String.valueOf(cycleday)));
                alertDialogBuilder1.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Goes through netbackupCmn, which shows its own confirmation
                                // dialog, so the user confirms twice before the task runs.
                                netbackupCmn(activity, dbname, zipdir, appdir, appname);
                            }
                        });
                alertDialogBuilder1.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        });
                AlertDialog alertDialog1 = alertDialogBuilder1.create();
                alertDialog1.show();
                // ネットワークバックアップ実行日付設定
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("backupday", strdate);

                // Now commit the updates
                editor.commit();
            }
        } else {
            // ネットワークバックアップ実行日付設定
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("backupday", strdate);

            // Now commit the updates
            editor.commit();
        }
    }
}
