/*
 * Base class that the answer models extend, so every parsed reply carries the server's code and
 * message next to its own fields. Both are objects, not primitives, so a reply without them leaves
 * null.
 */
package com.garvotra.connect.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Fields every API response carries. responseCode 0 is success; APICallback acts on the others.
 */
public class BaseModel {

    @Expose
    @SerializedName("responseCode")
    private Integer responseCode;

    public Integer getResponseCode() {
        return responseCode;
    }

    @Expose
    @SerializedName("responseMessage")
    private String responseMessage;

    public String getResponseMessage() {
        return responseMessage;
    }
}
