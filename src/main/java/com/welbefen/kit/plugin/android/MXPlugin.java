package com.welbefen.kit.plugin.android;

import android.content.Context;

import com.welbefen.kit.api.bean.MXAppInfo;

/**
 * Base of a native plug-in app: the app center calls start to open it, init once when it is
 * loaded, uninstall when it is removed, and handleSettingLauncher for its settings entry.
 */
public class MXPlugin {

    public void start(Context context, MXAppInfo app, String url, String postData) {
    }

    public void uninstall(Context context, MXAppInfo appInfo) {
    }

    public void init(Context context) {
    }

    /** Returns whether the plug-in handled the settings entry itself. */
    public boolean handleSettingLauncher(Context context, MXAppInfo appInfo, int location) {
        return false;
    }
}
