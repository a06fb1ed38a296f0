/*
 * Registers with Xiaomi push on MIUI devices and keeps the device's server push registration in
 * step with whether the app is in the foreground. In the main process only, init reads the app ID
 * and app key from string resources and calls registerPush. In any process it adds a notification
 * listener that suppresses local notifications while a registration ID is stored and the "xiaomi
 * push registered" preference reads "true". It also routes SDK logs to MXLog and adds a foreground
 * listener. Entering the background POSTs the registration to /api/v1/push/registry. Entering the
 * foreground clears Xiaomi notifications, resets the flag to "false" and sends a DELETE. The flag
 * is set to "true" only by a successful POST, and request failures are only logged.
 */
package com.welbefen.kit.push.assist.xiaomi;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.api.MXHttpRequestInfo;
import com.welbefen.kit.api.bean.MXCurrentUser;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.callback.MXRequestCallBack;
import com.welbefen.kit.internal.common.preference.cipher.MXSharePreferenceEngine;
import com.welbefen.kit.internal.common.sp.MXSharePreferenceUtils;
import com.welbefen.kit.permission.rom.RomUtils;
import com.welbefen.kit.ui.chat.ChatManager;
import com.welbefen.kit.utils.logutils.MXLog;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class XiaomiPushHelper {

    public static final String TAG         = "XiaomiPush";
    public static final String MI_PUSH_ID  = "mi_push_id";
    /**
     * Holds the context passed to the constructor. It is used for resources, preferences and the
     * process check, and by the request callbacks when they write the flag.
     */
    private Context            context     = null;
    /**
     * Stays "" unless init runs in the main process and the resource exists. registDevice sends
     * this field, so a registration made from another process posts an empty app ID.
     */
    private String             app_id      = "";
    private String             app_key     = "";

    public XiaomiPushHelper(Context context) {
        this.context = context;
    }

    public void init() {
        // On non-MIUI ROMs init returns before setting push-dependent mode or adding any listener.
        if (!RomUtils.checkIsMiuiRom()) {
            return;
        }
        MXKit.getInstance().setPushDependentMode(true);
        // Restricts resource loading and SDK registration to the main process, so in other
        // processes app_id and app_key stay "".
        if (shouldInit()) {
            int resourceId = context.getResources().getIdentifier("xiaomi_push_appid", "string", context.getPackageName());
            // getIdentifier returns 0 for a missing resource, so the field keeps its empty
            // default.
            if (resourceId > 0) {
                app_id = context.getResources().getString(resourceId);
                Log.i(TAG, "appid:" + app_id);
            }
            resourceId = context.getResources().getIdentifier("xiaomi_push_appkey", "string", context.getPackageName());
            if (resourceId > 0) {
                app_key = context.getResources().getString(resourceId);
                Log.i(TAG, "appkey:" + app_key);
            }
            // Called even if either value stayed "".
            MiPushClient.registerPush(context.getApplicationContext(), app_id, app_key);
        }
        MXUIEngine.getInstance().getChatManager().addNotifyMessageArriveListener(new ChatManager.OnNotifyMessageArriveListener() {
            @Override
            public boolean isNotifyMessageValid(Context context, int messageType) {
                boolean result = false;
                Log.i(TAG, "[isNotifyMessageValid]");
                String regId = MXAPI.getInstance(context).getValue(context, MI_PUSH_ID);
                MXSharePreferenceUtils preferenceUtils = new MXSharePreferenceUtils(context);
                String xm_push_flag = preferenceUtils.getString(MXSharePreferenceEngine.MX_SHARED_PREFRENCE_XIAOMI_PUSH_REGISTED, "false");
                boolean isXMMXPushServiceRegisted = Boolean.parseBoolean(xm_push_flag);
                Log.i(TAG, "[isNotifyMessageValid]regId is " + regId + "isXMMXPushServiceRegisted:" + isXMMXPushServiceRegisted);
                if (TextUtils.isEmpty(regId)) {
                    // XM push未注册，直接返回true
                    result = true;
                } else {
                    if (!isXMMXPushServiceRegisted) {
                        // 如果XM push服务未注册成功，使用本地通知
                        result = true;
                    } else {
                        // 如果XM push服务注册成功，直接不弹出本地通知，等待socket推送
                        result = false;
                    }
                }

                return result;
            }
        });

        // 打开Log
        initXiaomiLog();

        MXKit.getInstance().addBackgroundListener(new MXKit.MXForegroundListener() {
            @Override
            public void onBecameForeground(Context context) {
                Log.i(TAG, "XiaoMiApiClient onBecameForeground");
                MiPushClient.clearNotification(context);
                MXSharePreferenceUtils preferenceUtils = new MXSharePreferenceUtils(context);
                // The flag is reset before the DELETE is sent, so local notifications resume even
                // when unRegistDevice returns early or the request fails.
                preferenceUtils.saveString(MXSharePreferenceEngine.MX_SHARED_PREFRENCE_XIAOMI_PUSH_REGISTED, "false");
                unRegistDevice(context);
            }

            @Override
            public void onBecameBackground(Context context) {
                Log.i(TAG, "XiaoMiApiClient onBecameBackground");
                // The first check is desktop status OR the notification preference, and the second
                // is the preference alone, so together they reduce to the preference. For example,
                // desktop true with the preference false passes the first check but fails the
                // second, while desktop false with the preference true passes both.
                if (!isMessageNotificationEnabled()) {
                    return;
                }
                if (!isNotifyNewMessage()) {
                    return;
                }
                registDevice(context);
            }
        });
    }

    /**
     * Both log overloads forward only the message to MXLog.d under one fixed tag. The Throwable is
     * dropped and setTag is ignored.
     */
    public void initXiaomiLog() {
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                MXLog.d("XiaomiPush.XiaomiPushHelper:initXiaomiLog", content);
            }

            @Override
            public void log(String content) {
                MXLog.d("XiaomiPush.XiaomiPushHelper:initXiaomiLog", content);
            }
        };
        Logger.setLogger(this.context, newLogger);
    }

    /**
     * Turns off the SDK's file logging. It is not called within this class.
     */
    public void closeXiaomiLog() {
        Logger.disablePushFileLog(this.context);
    }

    /**
     * Returns true only when an entry in the running-process list has this process's PID and a
     * name equal to the package name. A secondary process such as "package:remote" therefore
     * returns false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns without a request when there is no user or no stored registration ID. Unlike the
     * vivo helper, it does not check the app ID.
     */
    private void registDevice(Context appContext){
        MXCurrentUser currentUser = MXAPI.getInstance(appContext).currentUser();
        if(currentUser == null) {
            Log.i(TAG,"XiaoMiApiClient registDevice user is null return!");
            return ;
        }
        String regId = MXAPI.getInstance(appContext).getValue(appContext, XiaomiPushHelper.MI_PUSH_ID);
        if(TextUtils.isEmpty(regId)){
            return;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Map<String, String> headers = new TreeMap<String, String>();
        List<String> fileUrls = new ArrayList<String>();

        params.add(new BasicNameValuePair("device_token", regId));
        params.add(new BasicNameValuePair("push_app_id", app_id));
        params.add(new BasicNameValuePair("android_type", "1"));

        MXHttpRequestInfo requestInfo = new MXHttpRequestInfo();
        requestInfo.setMethod("POST");
        requestInfo.setRequestUrl("/api/v1/push/registry");
        requestInfo.setParams(params);
        requestInfo.setHeaders(headers);
        requestInfo.setFileUrls(fileUrls);
        requestInfo.setSilent(true);
        MXAPI.getInstance(appContext).invokeRequest(requestInfo, new MXRequestCallBack(appContext) {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "registDevice onSuccess result is " + result);
                MXSharePreferenceUtils preferenceUtils = new MXSharePreferenceUtils(context);
                preferenceUtils.saveString(MXSharePreferenceEngine.MX_SHARED_PREFRENCE_XIAOMI_PUSH_REGISTED, "true");
            }

            // A failure is only logged, so the flag keeps the "false" written when the app last
            // came to the foreground.
            @Override
            public void onFailure(MXError error) {
                Log.i(TAG, "registDevice onFailure error is " + error.getMessage());
            }
        });
    }

    /**
     * Sends a DELETE with no parameters, so no token or app ID goes with the request. It returns
     * early when there is no user or no stored registration ID.
     */
    private void unRegistDevice(Context appContext){
        MXCurrentUser currentUser = MXAPI.getInstance(appContext).currentUser();
        if(currentUser == null) {
            Log.i(TAG,"XiaoMiApiClient unRegistDevice user is null return!");
            return ;
        }
        String regId = MXAPI.getInstance(appContext).getValue(appContext, XiaomiPushHelper.MI_PUSH_ID);
        if(TextUtils.isEmpty(regId)){
            return;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Map<String, String> headers = new TreeMap<String, String>();
        List<String> fileUrls = new ArrayList<String>();
        MXHttpRequestInfo requestInfo = new MXHttpRequestInfo();
        requestInfo.setMethod("DELETE");
        requestInfo.setRequestUrl("/api/v1/push/registry");
        requestInfo.setParams(params);
        requestInfo.setHeaders(headers);
        requestInfo.setFileUrls(fileUrls);
        requestInfo.setSilent(true);
        MXAPI.getInstance(appContext).invokeRequest(requestInfo, new MXRequestCallBack(appContext) {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "unRegistDevice onSuccess result is " + result);
                MXSharePreferenceUtils preferenceUtils = new MXSharePreferenceUtils(context);
                // Repeats the "false" already written in onBecameForeground before this request
                // was sent.
                preferenceUtils.saveString(MXSharePreferenceEngine.MX_SHARED_PREFRENCE_XIAOMI_PUSH_REGISTED, "false");
            }

            @Override
            public void onFailure(MXError error) {
                // The flag is left unchanged here because onBecameForeground has already set it to
                // "false".
                Log.i(TAG, "unRegistDevice onFailure error is " + error.getMessage());
            }
        });
    }
    /**
     * Returns false when there is no user or no context. Otherwise it returns true if either the
     * desktop login status or the per-user notification preference (default true) is true.
     */
    private boolean isMessageNotificationEnabled() {
        MXCurrentUser user = MXAPI.getInstance(this.context).currentUser();
        if (user == null) return false;
        String loginName = user.getLoginName();
        if (context == null) return false;
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("system_preference", Context.MODE_MULTI_PROCESS);
        boolean desktopLoginStatus = MXAPI.getInstance(this.context).getDesktopLoginStatus(this.context, user.getAccountId());
        boolean notifyNewMessage = sharedPreferences.getBoolean("preference_notification" + loginName, true);
        return desktopLoginStatus || notifyNewMessage;
    }
    /**
     * Reads "preference_notification" plus the login name from "system_preference", and a missing
     * key counts as true.
     */
    private boolean isNotifyNewMessage() {
        MXCurrentUser user = MXAPI.getInstance(this.context).currentUser();
        if (user == null) return false;
        String loginName = user.getLoginName();
        if (context == null) return false;
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("system_preference", Context.MODE_MULTI_PROCESS);
        boolean notifyNewMessage = sharedPreferences.getBoolean("preference_notification" + loginName, true);
        return notifyNewMessage;
    }
}
