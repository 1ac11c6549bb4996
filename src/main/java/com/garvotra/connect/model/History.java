/*
 * Read-only Gson mapping of one history entry: visitedAt and text come only from JSON, there are
 * no setters, and the time stays text for callers to parse.
 */
package com.garvotra.connect.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One visit, with its time as "yyyy-MM-dd HH:mm:ss".
 */
public class History {

    @Expose
    @SerializedName("visitedAt")
    private String visitedAt;

    public String getVisitedAt() {
        return visitedAt;
    }

    @Expose
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }
}
