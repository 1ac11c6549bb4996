/*
 * Passes the input to an Encryption object created with the algorithm name "SHA-256" and returns
 * its string result.
 */
package com.garvotra.helper;

import com.garvotra.crypt.Encryption;

public class EncryptHelper {
    /**
     * アルゴリズムはSHA-256
     */
    public static String makeEncryptedString(String string){
        Encryption encrypt = new Encryption("SHA-256");
        return encrypt.getEncryptedString(string);
    }
}
