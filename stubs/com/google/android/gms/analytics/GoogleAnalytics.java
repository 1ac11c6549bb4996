// Stand-in for Google Analytics (play-services-analytics, not served here). It keeps what the app
// sends in memory; nothing leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The configuration resource is not read: the stand-in reports nowhere.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
