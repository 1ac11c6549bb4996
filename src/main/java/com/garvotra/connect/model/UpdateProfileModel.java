/*
 * Gson mapping whose only addition is the profile as the server saved it, which is null if the key
 * is missing.
 */
package com.garvotra.connect.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of user/updateProfile: the stored profile.
 */
public class UpdateProfileModel extends BaseModel {

    @Expose
    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}
