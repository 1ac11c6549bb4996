/*
 * Turns text into a hex digest with the algorithm named at construction. A new MessageDigest is
 * fetched on each call, so calls share no digest state.
 */
package com.garvotra.crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests text with a MessageDigest algorithm and gives the digest as lowercase hex.
 */
public class Encryption {

    private final String algorithm;

    public Encryption(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * The text is digested as UTF-8. For SHA-256 the result has 64 hex digits.
     */
    public String getEncryptedString(String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads to two digits and treats the byte as unsigned, so 10 gives "0a" and -1
                // gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // A bad algorithm name is detected only here, on the first call, not in the
            // constructor.
            throw new IllegalArgumentException(e);
        }
    }
}
