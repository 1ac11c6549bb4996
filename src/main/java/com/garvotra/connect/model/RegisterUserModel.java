/*
 * Gson mapping that adds one string, the id the server assigned, to the base code and message.
 */
package com.garvotra.connect.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of user/register: the new member's id.
 */
public class RegisterUserModel extends BaseModel {

    @Expose
    @SerializedName("userId")
    private String userId;

    public String getUserId() {
        return userId;
    }
}
