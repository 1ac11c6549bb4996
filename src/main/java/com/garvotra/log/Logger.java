/*
 * v, d and e differ only in the Android log level they pass to outputLog along with their
 * arguments.
 */
package com.garvotra.log;

import android.util.Log;

public class Logger {
    private static final String TAG_NAME = "ShoppingMall";
    public static void v(String... params){
        outputLog(Log.VERBOSE, params);
    }
    public static void d(String... params){
        outputLog(Log.DEBUG, params);
    }
    public static void e(String... params){
        outputLog(Log.ERROR, params);
    }

    /**
     * Skips params[0] and joins the rest with single spaces, so {"A","b","c"} gives "b c".
     */
    private static String getLog(String[] params){
        StringBuilder sb = new StringBuilder();
        for(int i=1;i<params.length;i++) {
            if(i != 1) {
                sb.append(" ");
            }
            sb.append(params[i]);
        }
        return sb.toString();
    }

    // Log output is disabled.
    private static void outputLog(int level, String[] params){
    }
}
