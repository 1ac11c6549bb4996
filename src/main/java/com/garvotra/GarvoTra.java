/*
 * Application subclass that, on each process start, stores itself as a static context, creates one
 * analytics tracker from the R.xml.ga configuration, writes 1 as the news version when none is
 * saved yet, and adds one to a counter kept in preferences. Other classes read these values
 * through the static getters, which return null or 0 until onCreate has run.
 */
package com.garvotra;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.garvotra.util.SharedPreferencesUtil;

public class GarvoTra extends Application {
    private static Context sContext;
    /**
     * Static, so the null check in onCreate keeps a tracker already made in this process instead
     * of building a second one.
     */
    private static Tracker mTracker;
    /**
     * Never set here; it stays 0 until setCurrentNewsVersion is called.
     */
    private static int mCurrentNewsVersion;
    private static int hebCount;

    @Override
    public void onCreate() {
        super.onCreate();

        sContext = this;
        if(mTracker == null){
            mTracker = GoogleAnalytics.getInstance(sContext).newTracker(R.xml.ga);
        }

        boolean isFirstLaunch;
        // -1 is the default for a missing key, so any saved value of 0 or more means the
        // preference was written on an earlier run.
        int savedNewsVersion = SharedPreferencesUtil.loadPreferences(getBaseContext(), getBaseContext().getString(R.string.news_version), -1);
        if(savedNewsVersion >= 0) {
            isFirstLaunch = false;
        }else {
            isFirstLaunch = true;
        }

        //初回起動時処理
        if(isFirstLaunch){
            //初回起動時には最新バージョンを1とする
            SharedPreferencesUtil.savePreferences(getBaseContext(), getBaseContext().getString(R.string.news_version), 1);
        }

        //ヘブカウント数を取得＆保持
        setHebCount();
    }

    //保存されているHebCountを1増やして保存し直す
    private void setHebCount() {
        // Read with default 0, so the first run stores 1; a saved 4 becomes 5 in both memory and
        // preferences.
        hebCount = SharedPreferencesUtil.loadPreferences(getBaseContext(), getString(R.string.heb_count), 0);
        hebCount++;
        SharedPreferencesUtil.savePreferences(getBaseContext(), getString(R.string.heb_count), hebCount);
    }

    /**
     * アクセス解析
     */
    synchronized public static Tracker getDefaultTracker() {
        return mTracker;
    }

    public static Context getContext(){
        return sContext;
    }

    public static int getCurrentNewsVersion() {
        return mCurrentNewsVersion;
    }

    public static void setCurrentNewsVersion(int currentNewsVersion) {
        mCurrentNewsVersion = currentNewsVersion;
    }

    public static int getHebCount() {
        return hebCount;
    }

    /**
     * Changes only the in-memory value; preferences keep what setHebCount() last saved.
     */
    public static void setHebCount(int hebCount) {
        GarvoTra.hebCount = hebCount;
    }
}
