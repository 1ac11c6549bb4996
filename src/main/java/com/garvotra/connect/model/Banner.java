/*
 * Gson-mapped banner for the home screen: an integer id plus the image and link addresses, each
 * read from the JSON key of the same name. Setters let code build or change a banner by hand as
 * well as get one from a parsed reply.
 */
package com.garvotra.connect.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One home screen banner.
 */
public class Banner {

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
    @SerializedName("imageUrl")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Expose
    @SerializedName("linkUrl")
    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
