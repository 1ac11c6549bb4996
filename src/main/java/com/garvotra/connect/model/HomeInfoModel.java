/*
 * Gson mapping that adds member data and the banner list to the base code and message. Either one
 * stays null when its key is missing from the reply.
 */
package com.garvotra.connect.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of home/info: member data and the banners of the home screen.
 */
public class HomeInfoModel extends BaseModel {

    @Expose
    @SerializedName("member")
    private Member member;

    public Member getMember() {
        return member;
    }

    @Expose
    @SerializedName("banners")
    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }
}
