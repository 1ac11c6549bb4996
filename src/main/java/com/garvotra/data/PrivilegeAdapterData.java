/*
 * Wraps one Privilege and adds two mutable fields for the list: whether the user has browsed it,
 * and a time value kept with that state. Every read goes straight to the wrapped privilege, so a
 * row always shows its current values.
 */
package com.garvotra.data;

import com.garvotra.connect.model.Privilege;

/**
 * A privilege from the list API with its browse state, which PrivilegeFragment keeps in
 * preferences per privilege id.
 */
public class PrivilegeAdapterData {

    /**
     * Shared, not copied: setUrl writes into this object, so anything else holding the same
     * Privilege sees the new URL.
     */
    private final Privilege privilege;
    private boolean alreadyBrowse;
    private long dateForBrowseTimePast;

    public PrivilegeAdapterData(Privilege privilege, boolean alreadyBrowse, long dateForBrowseTimePast) {
        this.privilege = privilege;
        this.alreadyBrowse = alreadyBrowse;
        this.dateForBrowseTimePast = dateForBrowseTimePast;
    }

    public int getId() {
        return privilege.getId();
    }

    public String getUrl() {
        return privilege.getUrl();
    }

    public void setUrl(String url) {
        privilege.setUrl(url);
    }

    public String getImageUrl() {
        return privilege.getImageUrl();
    }

    public int getMemberDv() {
        return privilege.getMemberDv();
    }

    public int getIsShowNewMark() {
        return privilege.getIsShowNewMark();
    }

    public long getModified() {
        return privilege.getModified();
    }

    public boolean isAlreadyBrowse() {
        return alreadyBrowse;
    }

    public void setAlreadyBrowse(boolean alreadyBrowse) {
        this.alreadyBrowse = alreadyBrowse;
    }

    public long getDateForBrowseTimePast() {
        return dateForBrowseTimePast;
    }

    public void setDateForBrowseTimePast(long dateForBrowseTimePast) {
        this.dateForBrowseTimePast = dateForBrowseTimePast;
    }

    @Override
    public String toString() {
        // Privilege has no toString of its own, so here it prints as its class name and hash code.
        return "{privilege:" + privilege + " alreadyBrowse:" + alreadyBrowse + " dateForBrowseTimePast:" + dateForBrowseTimePast + "}";
    }
}
