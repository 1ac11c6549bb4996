/*
 * Lazily created process-wide holder for one HistoryModel, so every caller of getInstance sees the
 * last value set. The value starts null and is kept only in memory.
 */
package com.garvotra.connect.model.manager;

import com.garvotra.connect.model.HistoryModel;

public class HistoryDataManager {

    private static HistoryDataManager instance;

    private HistoryDataManager() {

    }

    // インスタンスを生成する
    public static HistoryDataManager getInstance() {
        // インスタンス・フィールド定数がnullであれば、インスタンスを生成する
        if (instance == null) {
            instance = new HistoryDataManager();
        }
        return instance;
    }

    public void setHistoryModel(HistoryModel historyModel) {
        this.historyModel = historyModel;
    }

    public HistoryModel getHistoryModel() {
        return historyModel;
    }

    private HistoryModel historyModel;
}
