/*
 * Maps a ContentFragmentType to the web page URL kept in string resources, for display in a
 * WebView.
 */
package com.garvotra.helper;

import android.content.Context;

import com.garvotra.R;
import com.garvotra.data.ContentFragmentType;

/**
 * WebViewで表示するURLを返すHelper
 */
public class WebViewURLHelper {
    /**
     * contentFragmentTypeからurlを取得して返す
     * @return String:URL 対応しない種類の場合はnull
     */
    public static String getURL(Context context, ContentFragmentType contentFragmentType){
        // Switching on a null type throws NullPointerException rather than reaching default.
        switch (contentFragmentType){
            case AGREEMENT:
                return context.getString(R.string.webview_url_agreement);
            case PRIVACY:
                return context.getString(R.string.webview_url_privacy);
            case SHOP_NEWS:
                return context.getString(R.string.webview_url_shop_news);
            case HOW_TO:
                return context.getString(R.string.webview_url_how_to);
            case INFORMATION:
                return context.getString(R.string.webview_url_information);
            case Q_AND_A:
                return context.getString(R.string.webview_url_q_and_a);
            case BUILDING_INFO:
                return context.getString(R.string.webview_url_building_info);
            case CINEMA:
                return context.getString(R.string.webview_url_cinema);
            // Any type without a case, including ones added later, gets null, so callers must
            // handle it; a new page needs its own case here.
            default:
                return null;
        }
    }
}
