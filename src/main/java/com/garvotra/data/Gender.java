/*
 * Four constants without fields: None is 0, Male 1, Female 2 and Other 3.
 */
package com.garvotra.data;

/**
 * The ordinal is the genderId that is stored in preferences and sent to the server, so the order
 * must not change.
 */
public enum Gender {
    None,
    Male,
    Female,
    Other
}
