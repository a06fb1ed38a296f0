package com.welbefen.kit.ui.appcenter.internal;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.appstore.AppInfo;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.core.MXInterface;
import com.welbefen.kit.internal.core.MXMethod;
import com.welbefen.kit.internal.core.RequestParams;
import com.welbefen.kit.internal.core.http.MXHttpCallBack;
import com.welbefen.kit.internal.core.http.MXHttpClientAsync;
import com.welbefen.kit.internal.core.service.WBViewCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the app list of each identity and the list the app center shows for the current network.
 * A change of the shown list is broadcast (ACTION_APP_LIST_UPDATED, to this package).
 */
public class AppCenterController {

    public static final String ACTION_APP_LIST_UPDATED = "com.welbefen.action.appcenter.update";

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
     * The apps known for the identity; empty when none are known. The list is also loaded from the
     * server (GET /api/v1/apps, in the background); when it arrives it is kept, and shown when the
     * identity is the current one.
     */
    public List<AppInfo> loadAppList(final Context context, final int identityId) {
        RequestParams requestParams = new RequestParams();
        requestParams.setRequestType(MXMethod.GET);
        requestParams.setWbinterface(MXInterface.APP_LIST);
        MXHttpCallBack callBack = new MXHttpCallBack() {
            @Override
            public void success(Object data) {
                List<AppInfo> apps = ((JSONArray) data).toJavaList(AppInfo.class);
                appsByIdentity.put(identityId, apps);
                UserAccount user = MXCacheManager.getInstance().getCurrentUser();
                if (user != null && user.getCurrentIdentity() != null && user.getCurrentIdentity().getId() == identityId) {
                    updateAppList(context, apps);
                }
            }

            @Override
            public void failure(MXError error) {
            }
        };
        callBack.setViewCallBack(new WBViewCallBack(context));
        new MXHttpClientAsync(callBack).execute(requestParams);
        List<AppInfo> apps = appsByIdentity.get(identityId);
        return apps == null ? new ArrayList<AppInfo>() : new ArrayList<>(apps);
    }

    /**
     * Loads the app list of the identity in that network again (see loadAppList); a given
     * callback receives the apps known now.
     */
    public void loadCurrentNetworkApps(Context context, int identityId, int networkId, WBViewCallBack callBack) {
        List<AppInfo> apps = loadAppList(context, identityId);
        if (callBack != null) {
            callBack.success(apps);
        }
    }

    /**
     * Makes the given apps the ones the app center shows.
     */
    public void updateAppList(Context context, List<AppInfo> appInfos) {
        currentApps = appInfos == null ? new ArrayList<AppInfo>() : appInfos;
        context.sendBroadcast(new Intent(ACTION_APP_LIST_UPDATED).setPackage(context.getPackageName()));
    }

    /**
     * The apps the app center shows.
     */
    public List<AppInfo> getAppList() {
        return new ArrayList<>(currentApps);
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
