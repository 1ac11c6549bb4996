/*
 * Gson-mapped member profile with a getter and a setter for every field, so the app can build one
 * to send as well as read one that came back. The id, name, mail, birthday and postal code stay
 * strings. Only genderId is numeric, and as a primitive it reads 0, the None ordinal, when the key
 * is absent.
 */
package com.garvotra.connect.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The member's profile. genderId is the ordinal of Gender, birthday is "yyyyMMdd".
 */
public class User {

    @Expose
    @SerializedName("userId")
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Expose
    @SerializedName("userName")
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Expose
    @SerializedName("mailAddress")
    private String mailAddress;

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    /**
     * Turn it into a label with GenderType.valueOf, which maps any id past the last constant to
     * None.
     */
    @Expose
    @SerializedName("genderId")
    private int genderId;

    public int getGenderId() {
        return genderId;
    }

    public void setGenderId(int genderId) {
        this.genderId = genderId;
    }

    @Expose
    @SerializedName("birthday")
    private String birthday;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Expose
    @SerializedName("zipCode")
    private String zipCode;

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
