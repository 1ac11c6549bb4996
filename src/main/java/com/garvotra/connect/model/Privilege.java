/*
 * Gson mapping of one privilege entry, with setters for every field so that a list entry can also
 * be changed in place. Flags arrive as ints, not booleans, and the JSON keys match the field names
 * one to one. Primitive fields stay 0 when their key is missing.
 */
package com.garvotra.connect.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One privilege. memberDv 2 is for premium members, modified is a unix time in seconds.
 */
public class Privilege {

    @Expose
    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Expose
    @SerializedName("name")
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Expose
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A missing key reads as 0, which is not the premium value.
     */
    @Expose
    @SerializedName("memberDv")
    private int memberDv;

    public int getMemberDv() {
        return memberDv;
    }

    public void setMemberDv(int memberDv) {
        this.memberDv = memberDv;
    }

    @Expose
    @SerializedName("isShowNewMark")
    private int isShowNewMark;

    public int getIsShowNewMark() {
        return isShowNewMark;
    }

    public void setIsShowNewMark(int isShowNewMark) {
        this.isShowNewMark = isShowNewMark;
    }

    @Expose
    @SerializedName("isFirstLimited")
    private int isFirstLimited;

    public void setIsFirstLimited(int isFirstLimited) {
        this.isFirstLimited = isFirstLimited;
    }

    /**
     * Seconds, so multiply by 1000 before comparing with System.currentTimeMillis; for example 90
     * seconds becomes 90000 milliseconds.
     */
    @Expose
    @SerializedName("modified")
    private long modified;

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }
}
