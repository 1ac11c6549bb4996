/*
 * Holder for three result enums; the class itself has no state or methods.
 */
package com.garvotra.data;

/**
 * Results of the checks in ValidateUtil.
 */
public class Validate {

    /** Whether a field made of several parts was filled: all, none or only some. */
    public enum IsInput {
        Success,
        None,
        ErrorEmptyAnySome
    }

    /**
     * Empty, wrong length and invalid value are reported separately, and Success is the only value
     * that passes.
     */
    public enum ResultForName {
        Success,
        ErrorEmpty,
        ErrorLength,
        ErrorInvalidValue
    }

    public enum ResultForMailAddress {
        Success,
        ErrorEmpty,
        ErrorInvalidValue
    }
}
