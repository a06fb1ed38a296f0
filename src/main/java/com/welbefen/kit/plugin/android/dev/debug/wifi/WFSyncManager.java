package com.welbefen.kit.plugin.android.dev.debug.wifi;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Wi-Fi debugging of web apps: remembers the web screen that is showing, so a debug sync can
 * reload it. The screen is held weakly and cleared when it is destroyed.
 */
public class WFSyncManager {

    private static WFSyncManager instance;

    private WeakReference<Activity> loadingActivity;

    public static synchronized WFSyncManager getInstance() {
        if (instance == null) {
            instance = new WFSyncManager();
        }
        return instance;
    }

    public void setLoadingActivity(Activity activity) {
        loadingActivity = activity == null ? null : new WeakReference<Activity>(activity);
    }
}
