/*
 * Returns a new random (version 4) UUID in its 36-character hyphenated text form.
 */
package com.garvotra.helper;

import java.util.UUID;

public class UniqueIdHelper {
    public static synchronized  String getUUID(){
        return UUID.randomUUID().toString();         //UUID生成
    }

}
