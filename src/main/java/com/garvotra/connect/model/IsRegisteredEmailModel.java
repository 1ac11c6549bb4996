/*
 * Adds one string to the base code and message; a missing key leaves it null, so callers should
 * test for both null and empty.
 */
package com.garvotra.connect.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of member/isRegisteredEmail: the mail address the server holds, empty when none.
 */
public class IsRegisteredEmailModel extends BaseModel {

    @Expose
    @SerializedName("mailAddress")
    private String mailAddress;

    public String getMailAddress() {
        return mailAddress;
    }
}
