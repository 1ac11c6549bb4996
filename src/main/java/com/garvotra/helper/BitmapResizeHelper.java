/*
 * Crops a bitmap of the content area to drop a strip at the top and a further strip of height,
 * using sizes given in dp and scaled by the screen density. The width comes from DisplayHelper and
 * the base height from a stored preference. If cropping throws, the input bitmap is returned
 * unchanged.
 */
package com.garvotra.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.garvotra.R;
import com.garvotra.util.SharedPreferencesUtil;

public class BitmapResizeHelper {

    private static final int FROM_TOP_PIXEL_DP                  = 50;

    private static final int DECREASED_HEIGHT_PICTURE_SIZE_DP   = 100;


    /**
     * コンテンツサイズの画像から上下の余白を除いた部分を切り取る
     * 切り取りに失敗した場合は元の画像を返す
     */
    public static Bitmap resizeBitmap(Context context, Bitmap bitmap){
        float density = DisplayHelper.getDensity((Activity) context);
        // Adding 0.5f before the int cast rounds to the nearest pixel, so at density 2.0 this
        // gives 100 px and the next line gives 200 px.
        int fromTopPixel = (int) (FROM_TOP_PIXEL_DP * density + 0.5f);
        int decreasedHeightPictureSize = (int) (DECREASED_HEIGHT_PICTURE_SIZE_DP * density + 0.5f);
        try {
            // The context must be an Activity for both casts. With density 2 and a stored height
            // of 1000, the crop keeps rows 100 to 899. If the preference is unset, its default of
            // 0 makes the height negative, createBitmap throws, and the catch returns the original
            // bitmap.
            return Bitmap.createBitmap(bitmap, 0, fromTopPixel, DisplayHelper.getBannerWidth((Activity) context), SharedPreferencesUtil.loadPreferences(context, R.string.content_view_height_pref, 0) - decreasedHeightPictureSize);
        } catch (Exception e){
            e.printStackTrace();
            return bitmap;
        }
    }
}
