/*
 * Static pass-through to the HistoryDataManager singleton's HistoryModel. Data counts as present
 * whenever the stored model is non-null, and setting null makes hasHistoryData false.
 */
package com.garvotra.helper;

import com.garvotra.connect.model.HistoryModel;
import com.garvotra.connect.model.manager.HistoryDataManager;

public class HistoryDataHelper {
    public static boolean hasHistoryData(){
        return HistoryDataManager.getInstance().getHistoryModel() != null;
    }
    public static HistoryModel getHistoryModel(){
        return HistoryDataManager.getInstance().getHistoryModel();
    }
    public static void setHistoryModel(HistoryModel historyModel){
        HistoryDataManager.getInstance().setHistoryModel(historyModel);
    }
}
