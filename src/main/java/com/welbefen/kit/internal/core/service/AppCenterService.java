package com.welbefen.kit.internal.core.service;

import com.welbefen.kit.internal.core.MXInterface;
import com.welbefen.kit.internal.core.MXMethod;

/** The app center calls of the kit server. */
public class AppCenterService {

    /**
     * Loads the app center banner; success receives the OcuImageInfo.
     */
    public void getOcusImages(WBViewCallBack callBack) {
        ServiceRequests.send(MXMethod.GET, MXInterface.OCU_IMAGES, null, null, callBack, null);
    }
}
