package com.welbefen.kit.internal.common.bean;

import java.io.Serializable;

/**
 * One target in the share panel: its name, the name of its icon drawable and its type
 * (Constant.ShareAppInfo_Type).
 */
public class ShareAppInfo implements Serializable {

    private String appName;
    private String appicon;
    private int appType;

    public String getAppName() {
        return appName;
    }

    public String getAppicon() {
        return appicon;
    }

    public int getAppType() {
        return appType;
    }
}
