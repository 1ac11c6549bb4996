/*
 * Gson model whose visitCount, memberDv, premiumKeptOn and remainingCount fields map to JSON keys
 * of the same names. All of them are boxed types or String, so any key missing from a response
 * leaves its field null.
 */
package com.garvotra.connect.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Member {
    public Integer getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(Integer visitCount) {
        this.visitCount = visitCount;
    }

    public Integer getMemberDv() {
        return memberDv;
    }

    public void setMemberDv(Integer memberDv) {
        this.memberDv = memberDv;
    }

    public String getPremiumKeptOn() {
        return premiumKeptOn;
    }

    public void setPremiumKeptOn(String premiumKeptOn) {
        this.premiumKeptOn = premiumKeptOn;
    }

    public Integer getRemainingCount() {
        return remainingCount;
    }

    @Expose
    @SerializedName("visitCount")
    private Integer visitCount;

    @Expose
    @SerializedName("memberDv")
    private Integer memberDv;

    @Expose
    @SerializedName("premiumKeptOn")
    private String premiumKeptOn;

    @Expose
    @SerializedName("remainingCount")
    private Integer remainingCount;

    /**
     * Prints null for absent fields, e.g. {visitCount:3 memberDv:null premiumKeptOn:null
     * remainingCount:0}.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("visitCount:").append(visitCount);
        sb.append(" memberDv:").append(memberDv);
        sb.append(" premiumKeptOn:").append(premiumKeptOn);
        sb.append(" remainingCount:").append(remainingCount);
        sb.append("}");
        return sb.toString();
    }

}
