package com.veldania.souyue.trade.net;

import com.androidquery.callback.AjaxStatus;

import java.io.File;

/** A screen that loads its data through {@link AQueryHelper} and takes the reply by name. */
public interface ILoadData {
    void loadOrHistoryData();

    /**
     * Name and parameters must match what AQueryHelper invokes by reflection.
     */
    void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status);
}
