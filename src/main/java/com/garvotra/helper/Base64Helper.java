/*
 * Encodes a string's default-charset bytes as Base64 text using Android's DEFAULT flags.
 */
package com.garvotra.helper;

import android.util.Base64;

public class Base64Helper {
    /**
     * アルゴリズムはBase64
     */
    public static String encode(String value){
        return Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
    }
}
