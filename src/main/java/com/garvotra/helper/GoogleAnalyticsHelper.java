/*
 * Reports a screen view to Google Analytics through the shared default tracker.
 */
package com.garvotra.helper;

import com.google.android.gms.analytics.HitBuilders;
import com.garvotra.GarvoTra;

public class GoogleAnalyticsHelper {
    /**
     * GoogleAnalyticsに画面表示を送信する。
     */
    public static void sendScreen(String screenName) {
        // The screen name stays set on the tracker, so later hits from the same tracker carry it
        // too.
        GarvoTra.getDefaultTracker().setScreenName(screenName);
        GarvoTra.getDefaultTracker().send(new HitBuilders.AppViewBuilder().build());
    }

}
