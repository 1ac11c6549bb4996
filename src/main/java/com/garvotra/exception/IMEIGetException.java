/*
 * Checked exception with a fixed message reporting a null International Mobile Equipment Identity.
 */
package com.garvotra.exception;

public class IMEIGetException extends Exception {

    public IMEIGetException() {
        super("International Mobile Equipment Identity Null Exception");
    }
}
