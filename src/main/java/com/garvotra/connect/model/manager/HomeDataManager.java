/*
 * Lazily created process-wide holder for one HomeInfoModel, so every caller of getInstance sees
 * the last value set. The value starts null and is kept only in memory.
 */
package com.garvotra.connect.model.manager;

import com.garvotra.connect.model.HomeInfoModel;

public class HomeDataManager {

    private static HomeDataManager instance;

    private HomeDataManager() {

    }

    // インスタンスを生成する
    public static HomeDataManager getInstance() {
        // インスタンス・フィールド定数がnullであれば、インスタンスを生成する
        if (instance == null) {
            instance = new HomeDataManager();
        }
        return instance;
    }

    public void setHomeInfoModel(HomeInfoModel homeInfoModel) {
        this.homeInfoModel = homeInfoModel;
    }

    public HomeInfoModel getHomeInfoModel() {
        return homeInfoModel;
    }

    private HomeInfoModel homeInfoModel;
}
