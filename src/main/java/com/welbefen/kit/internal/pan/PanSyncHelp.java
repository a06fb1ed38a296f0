package com.welbefen.kit.internal.pan;

import com.welbefen.kit.internal.core.service.WBViewCallBack;

/**
 * Keeps the cloud-disk (pan) data of the current network in step. This build keeps no local
 * cloud-disk data, so a sync has nothing to refresh and reports success at once.
 */
public class PanSyncHelp {

    private static PanSyncHelp instance;

    public static synchronized PanSyncHelp getInstance() {
        if (instance == null) {
            instance = new PanSyncHelp();
        }
        return instance;
    }

    public void syncPanData(boolean syncFolders, boolean syncFiles, WBViewCallBack callBack) {
        if (callBack != null) {
            callBack.success(null);
        }
    }
}
