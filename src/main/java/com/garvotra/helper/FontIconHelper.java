/*
 * Applies the icon font from the asset icons.ttf to a TextView. The Typeface is loaded once and
 * cached in a static field for all later calls.
 */
package com.garvotra.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontIconHelper {
    private static Typeface iconTypeface = null;

    /**
     * フォントアイコンのフォントを設定します。
     */
    public static void setFontIcon(Context context, TextView textView) {
        textView.setTypeface(getIconTypeface(context));
    }

    /**
     * フォントアイコンのTypefaceを取得します。
     */
    private static Typeface getIconTypeface(Context context) {
        // The first call loads the font using its context's assets, and every later call reuses
        // that cached object whatever context it is given.
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(context.getAssets(), "icons.ttf");
        }
        return iconTypeface;
    }
}
