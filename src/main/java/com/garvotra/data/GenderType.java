/*
 * Pairs each gender constant with the string resource that displays it, and adds an int lookup
 * next to the enum's own valueOf(String).
 */
package com.garvotra.data;

import com.garvotra.R;

/**
 * A stored genderId with the string that shows it.
 */
public enum GenderType {
    None(R.string.setting_no_value),
    Male(R.string.setting_gender_male),
    Female(R.string.setting_gender_female),
    Other(R.string.setting_gender_other);

    private final int stringID;

    GenderType(int stringID) {
        this.stringID = stringID;
    }

    public int getStringID() {
        return stringID;
    }

    /**
     * Maps a stored genderId to its type. An id outside the list gives None.
     */
    public static GenderType valueOf(int genderId) {
        // Matching by ordinal stays in step with Gender only while both enums list the same
        // constants in the same order; -1 or 4 fall through to None.
        for (GenderType genderType : values()) {
            if (genderType.ordinal() == genderId) return genderType;
        }
        return None;
    }
}
