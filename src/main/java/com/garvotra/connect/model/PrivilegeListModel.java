/*
 * Gson mapping that adds the privilege list to the base code and message; the list stays null when
 * the key is absent.
 */
package com.garvotra.connect.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of member/privilegeList.
 */
public class PrivilegeListModel extends BaseModel {

    @Expose
    @SerializedName("privileges")
    private List<Privilege> privileges;

    public List<Privilege> getPrivileges() {
        return privileges;
    }
}
