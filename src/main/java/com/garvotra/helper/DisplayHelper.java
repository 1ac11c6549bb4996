/*
 * Sizes taken from the current display metrics. A banner spans the full width, and its height
 * follows from the fixed ratio. The metrics are read again on every call, so the next call after a
 * rotation sees the new size.
 */
package com.garvotra.helper;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayHelper {
    /**
     * Banners are this many times as wide as they are high.
     */
    private static final float BANNER_ASPECT_RATIO = 2.5f;

    /**
     * Banners fill the screen's width.
     */
    public static int getBannerWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getBannerHeight(Activity activity) {
        // The cast truncates: a width of 1080 px gives 432 px, and 1000 px gives 400 px.
        return (int) (getBannerWidth(activity) / BANNER_ASPECT_RATIO);
    }

    public static float getDensity(Activity activity) {
        return getDisplayMetrics(activity).density;
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
