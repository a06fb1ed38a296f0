package com.welbefen.client.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.welbefen.client.AppApplication;
import com.welbefen.client.upgrade.AppUpgradeInfo;
import com.welbefen.client.util.ResourceUtil;
import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.callback.MXRequestCallBack;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the MX server for the newest client version. A newer version is kept in
 * AppApplication.setAppUpgradeInfo and passed to success(); otherwise success(null).
 */
public class UpgradeService {

    private static final String CLIENT_UPGRADE = "/api/v1/client/upgrade";

    /**
     * Checks with this build's client id (conf "client_app_client_id") and versionCode.
     */
    public void selectUpdateWay(Context context, boolean silent, ViewCallBack callBack) {
        checkUpgrade(context, ResourceUtil.getConfString(context, "client_app_client_id"), ResourceUtil.getVerCode(context), silent, callBack);
    }

    /**
     * silent: a failure is only passed to the callback, not shown to the user.
     */
    public void checkUpgrade(Context context, String clientId, final int verCode, final boolean silent, final ViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("client_id", clientId));
        params.add(new BasicNameValuePair("version_code", String.valueOf(verCode)));
        MXAPI.getInstance(context).invokeRequest("GET", CLIENT_UPGRADE, params, null, null, new MXRequestCallBack(context) {
            @Override
            public void onSuccess(String response) {
                AppUpgradeInfo info = JSON.parseObject(response, AppUpgradeInfo.class);
                if (info != null && info.getVersion_code() > verCode) {
                    AppApplication.getInstance().setAppUpgradeInfo(info);
                    callBack.success(info);
                } else {
                    callBack.success(null);
                }
            }

            @Override
            public void onFailure(MXError error) {
                if (!silent) {
                    super.onFailure(error);
                }
                callBack.failure(error);
            }
        });
    }
}
