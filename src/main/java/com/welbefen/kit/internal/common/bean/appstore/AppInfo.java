package com.welbefen.kit.internal.common.bean.appstore;

import com.welbefen.kit.api.bean.MXAppInfo;

/**
 * One app of the app center list, as GET /api/v1/apps returns it. A "native" app is opened by
 * its plug-in, the MXPlugin subclass named by android_class.
 */
public class AppInfo extends MXAppInfo {

    private String name;
    private String android_class;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAndroid_class() {
        return android_class;
    }

    public void setAndroid_class(String android_class) {
        this.android_class = android_class;
    }
}
