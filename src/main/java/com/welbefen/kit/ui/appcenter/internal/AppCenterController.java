package com.welbefen.kit.ui.appcenter.internal;

import android.content.Context;

import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.appstore.AppInfo;
import com.welbefen.kit.internal.common.cache.MXCacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the app list of each identity and the list the app center shows for the current network.
 */
public class AppCenterController {

    private static AppCenterController instance;

    private final Map<Integer, List<AppInfo>> appsByIdentity = new HashMap<>();
    private List<AppInfo> currentApps = new ArrayList<>();

    public static synchronized AppCenterController getInstance() {
        if (instance == null) {
            instance = new AppCenterController();
        }
        return instance;
    }

    /**
     * The apps known for the identity; empty when none are known.
     */
    public List<AppInfo> loadAppList(Context context, int identityId) {
        List<AppInfo> apps = appsByIdentity.get(identityId);
        return apps == null ? new ArrayList<AppInfo>() : new ArrayList<>(apps);
    }

    /**
     * Makes the given apps the ones the app center shows.
     */
    public void updateAppList(Context context, List<AppInfo> appInfos) {
        currentApps = appInfos == null ? new ArrayList<AppInfo>() : appInfos;
    }

    /**
     * After a network switch the app center shows the apps of the user's current identity.
     */
    public void switchNetwork(Context context, int networkId) {
        UserAccount user = MXCacheManager.getInstance().getCurrentUser();
        if (user != null && user.getCurrentIdentity() != null) {
            updateAppList(context, loadAppList(context, user.getCurrentIdentity().getId()));
        } else {
            updateAppList(context, null);
        }
    }
}
