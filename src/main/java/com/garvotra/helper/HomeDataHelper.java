/*
 * Static access to the HomeInfoModel held by the HomeDataManager singleton, plus shortcuts to its
 * member and banner list. The shortcuts return null while no model is stored.
 */
package com.garvotra.helper;

import com.garvotra.connect.model.Banner;
import com.garvotra.connect.model.HomeInfoModel;
import com.garvotra.connect.model.Member;
import com.garvotra.connect.model.manager.HomeDataManager;

import java.util.List;

public class HomeDataHelper {
    /* HomeInfoModel =========================================================================================*/
    public static boolean hasHomeData(){
        return HomeDataManager.getInstance().getHomeInfoModel() != null;
    }
    public static HomeInfoModel getHomeInfoModel(){
        return HomeDataManager.getInstance().getHomeInfoModel();
    }
    public static void setHomeInfoModel(HomeInfoModel homeInfoModel){
        HomeDataManager.getInstance().setHomeInfoModel(homeInfoModel);
    }
    /* Member =========================================================================================*/
    public static Member getMember(){
        // Returns null before any home data is set, and it also passes through a null member from
        // the model.
        return hasHomeData()?HomeDataManager.getInstance().getHomeInfoModel().getMember():null;
    }
    /* Banner =========================================================================================*/
    public static List<Banner> getBannerList(){
        // Returns null, not an empty list, when no home data exists.
        return hasHomeData()?HomeDataManager.getInstance().getHomeInfoModel().getBanners():null;
    }

    // memberDvが2ならプレミアム会員
    public static boolean isPremium(){
        // Requires home data with a non-null member and memberDv, because getMember and
        // getMemberDv are dereferenced without checks.
        return getMember().getMemberDv().intValue() == 2;
    }

}
