/*
 * Static helpers that mostly reach resources and system services through the application context
 * returned by GarvoTra.getContext(). They cover resource strings and colors, the app's version
 * name, and a broadcast of an error code that BaseFragmentCallbackBroadCastReceiver reads under
 * the same ApiConstant key. They also open the Play Store page, search for the external storage
 * path and check the automatic time setting.
 */
package com.garvotra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.garvotra.R;
import com.garvotra.GarvoTra;
import com.garvotra.connect.ApiConstant;

import java.io.File;

/**
 * Utilクラス
 */
public class Util {
    /** コンストラクタ */
    public Util () {}

    /**
     * ResourceからStringを取得
     * @param id StringのResID　
     * @return String　取得したString
     */
    public static String getResString(int id) {

        // Uses the application context held by GarvoTra, so no Activity is needed.
        return GarvoTra.getContext().getString(id);
    }

    /**
     * ResourceからColorを取得
     * @param res_id ColorのResID　
     * @return int　取得したColor
     */
    public static int getColor(int res_id) {
        int color;
        // Context.getColor exists from API 23; older versions go through Resources.getColor.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            color = GarvoTra.getContext().getColor(res_id);
        } else {
            color = GarvoTra.getContext().getResources().getColor(res_id);
        }
        return color;
    }

    /**
     * 自分のバージョンを取得
     * @return String バージョン情報
     */
    public static String getMyVer() {
        // バージョン
        Context context = GarvoTra.getContext();
        // This resource text is returned if the package lookup throws.
        String myver = getResString(R.string.setting_push_list_body_version_value_default);
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            myver = packageInfo.versionName;
        }
        catch (Exception e) {
            //Exceptionが発生したときはデフォルト値が戻る
        }
        return myver;
    }


    /**
     * メインActivityにBroadCastを送信する。
     * @param broadcastMessage errorCode
     */
    public static void sendBroadCastToMainActivity(int broadcastMessage){
        // The receiver tells screens apart only by the int extra; this action string must match
        // the filter the receiver is registered with.
        Intent intent = new Intent("com.garvotra.intent.action.BASE_FRAGMENT_CALLBACK");
        intent.putExtra(ApiConstant.KEY_FOR_PUT_EXTRA_BROADCAST, broadcastMessage);
        GarvoTra.getContext().sendBroadcast(intent);
    }

    /**
     * GooglePlayストアのこのアプリのページを表示
     */
    public static void moveToPlayStoreOfThisApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" +  GarvoTra.getContext().getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * 外部ストレージ領域のパス取得
     *
     * @return 外部ストレージ領域のパス
     */
    public static String getExternalStoragePath() {

        String rt;

        // Lookup order: EXTERNAL_ALT_STORAGE, then EXTERNAL_STORAGE2, then EXTERNAL_STORAGE or the
        // Environment directory; the first two are returned as soon as they are found.
        String path = System.getenv("EXTERNAL_ALT_STORAGE");
        if (path != null) {
            return path;
        }

        path = System.getenv("EXTERNAL_STORAGE2");
        if (path != null) {
            return path;
        }

        rt = System.getenv("EXTERNAL_STORAGE");
        if (rt == null) {
            rt = Environment.getExternalStorageDirectory().getPath();
        }

        // An ext_sd folder under the base path is preferred: with base X and X/ext_sd present,
        // X/ext_sd is returned.
        File f = new File(rt + "/ext_sd");
        if (f.exists()) {
            return f.getPath();
        }

        return rt;
    }

    /*****************************************
     * Android端末の時間が自動設定かどうかを把握する。
     *****************************************/
    public static boolean isTimeAuto(Context context) {
        boolean isAutoTime = false;

        try {
            try {
                // Only the value 1 counts as automatic; a missing setting or any other Throwable
                // yields false, so this method never throws.
                if (Settings.System.getInt(context.getContentResolver(), Settings.System.AUTO_TIME) == 1) {
                    isAutoTime = true;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                isAutoTime = false;
            }
        } catch (Throwable e){
            isAutoTime = false;
        }
        return isAutoTime;
    }
}
