/*
 * Gson mapping that adds the visit list to the base code and message; the list stays null when the
 * reply lacks the key.
 */
package com.garvotra.connect.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of member/history: the member's visits.
 */
public class HistoryModel extends BaseModel {

    @Expose
    @SerializedName("histories")
    private List<History> histories;

    public List<History> getHistories() {
        return histories;
    }
}
