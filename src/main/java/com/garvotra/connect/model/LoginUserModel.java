/*
 * Gson mapping that returns both the profile and the member data from one login call, on top of
 * the base code and message; each stays null if its key is absent.
 */
package com.garvotra.connect.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of user/login: the member's profile and member data.
 */
public class LoginUserModel extends BaseModel {

    @Expose
    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }

    @Expose
    @SerializedName("member")
    private Member member;

    public Member getMember() {
        return member;
    }
}
