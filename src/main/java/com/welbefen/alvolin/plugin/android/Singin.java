/*
 * Plugin entry that first checks connectivity, then posts the current user id and token to the
 * sign-in endpoint, and opens CheckDetailActivity only when the response code is "0". The screen
 * launch happens later in the callback rather than inside start, so start returns before any
 * result is known.
 */
package com.welbefen.alvolin.plugin.android;

import android.content.Context;
import android.content.Intent;

import alvolin.it.com.baselib.https.callback.AppCompatListCallBack;
import alvolin.it.com.baselib.https.data.DataResponse;
import alvolin.it.com.baselib.https.repository.AppCompatRepository;
import alvolin.it.com.baselib.util.JsonUtils;
import alvolin.it.com.baselib.util.Network;
import alvolin.it.com.baselib.util.ToastUtils;

import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.ui.CheckDetailActivity;
import com.welbefen.kit.api.bean.MXAppInfo;
import com.welbefen.kit.plugin.android.MXPlugin;

import java.util.List;

public class Singin extends MXPlugin {
    @Override
    public void start(Context context, MXAppInfo app, String url, String postData) {
        super.start(context, app, url, postData);
        // Without a network the user sees a toast and start returns, so no request is sent and no
        // screen opens.
        if (!Network.isNetworkAvailable()){
            ToastUtils.custom("当前网络不可用，请检查您的网络");
            return;
        }
        // Parameter names and values are paired by position, here the single key "userid" with the
        // id from UserPageConstant, and the token is passed separately.
        AppCompatRepository.post()
                .url("https://api.example:8185/GridGuardServer/signin/signin")
                .params(JsonUtils.createRequestParams(
                        new String[]{"userid"},
                        new String[]{UserPageConstant.getUserId()},
                        UserPageConstant.getToken()
                ))
                .isDisk(false)
                .isResetCache(false)
                .build()
                .execute(new AppCompatListCallBack() {
                    @Override
                    public void onListComplete(List data, DataResponse response) {
                        // Putting the literal on the left avoids a NullPointerException when code
                        // is null; any code other than "0" or "110" is ignored with no feedback to
                        // the user.
                        if ("0".equals(response.code)){
                            Intent intent = new Intent(context, CheckDetailActivity.class);
                            context.startActivity(intent);
                        }else if ("110".equals(response.code)){
                            ToastUtils.custom(response.message);
                        }

                    }
                });
    }

    @Override
    public void uninstall(Context context, MXAppInfo appInfo) {
        super.uninstall(context, appInfo);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public boolean handleSettingLauncher(Context context, MXAppInfo appInfo, int location) {
        // Returns true for every call without reading its arguments.
        return true;
    }


}
