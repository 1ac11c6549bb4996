/*
 * Gson mapping that adds a status number and the stored profile to the base code and message.
 * userStatus is boxed, so an absent key gives null, and unboxing that would throw.
 */
package com.garvotra.connect.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of user/loginCheck: the member's status and stored profile.
 */
public class LoginCheckModel extends BaseModel {

    @Expose
    @SerializedName("userStatus")
    private Integer userStatus;

    public Integer getUserStatus() {
        return userStatus;
    }

    @Expose
    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}
