/*
 * A single Gson-mapped field; version is a primitive int, so a reply without the key reads as 0.
 */
package com.garvotra.connect.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of newsVersionCheck.json. It has no response code, and APICallback passes it on unchecked.
 */
public class NewsVersion {

    @Expose
    @SerializedName("version")
    private int version;

    public int getVersion() {
        return version;
    }
}
