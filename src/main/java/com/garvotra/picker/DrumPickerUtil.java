/*
 * Returns the default display's scaledDensity from the window manager; NumberPicker multiplies it
 * by 150 to get its height in pixels.
 */
package com.garvotra.picker;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DrumPickerUtil {
    public static float getDisplayScale(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.scaledDensity;
    }
}
