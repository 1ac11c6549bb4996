/*
 * Reads the installed version name and converts it to the form that is sent, through two
 * StringUtil calls; it keeps no state.
 */
package com.garvotra.helper;

import android.content.Context;

import com.garvotra.util.StringUtil;

public class ApplicationHelper {
    /**
     * The app's version name in the form the server expects in X-App-Version, e.g. "1.2.3" gives
     * "1002003".
     */
    public static String getApplicationVersion(Context context) {
        return StringUtil.getVersionNameSendText(StringUtil.getVersionName(context));
    }
}
