/*
 * Turns on vivo push and keeps the device's server push registration in step with whether the app
 * is in the foreground. init checks device support and the manifest, then turns push on and stores
 * the registration ID once the state callback reports success. It then adds two listeners. The
 * notification listener suppresses local notifications only while a registration ID is stored and
 * the shared "vivo push registered" preference reads "true". The foreground listener sends a
 * DELETE to /api/v1/push/registry on entering the foreground, and a POST with the token and app ID
 * on entering the background. The request callbacks write that preference, and the notification
 * listener reads it, so the outcome of the last request decides whether local notifications are
 * shown.
 */
package com.welbefen.kit.push.assist.vivo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
import com.welbefen.kit.ui.chat.ChatManager;
import com.welbefen.kit.utils.logutils.MXLog;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VivoPushHelper {

    public static final String TAG         = "VivoPushHelper";

    public static final String VIVO_PUSH_ID     = "vivo_push_id";
    /**
     * Used by init and by the two preference checks; the foreground callbacks pass their own
     * context to the register and unregister requests instead.
     */
    private Context            mContext;

    public VivoPushHelper(Context context){
        mContext = context;
    }

    public void init() {
        final PushClient pushClient = PushClient.getInstance(mContext);
        // Without vivo push support none of the listeners below are added, and push-dependent mode
        // is never set.
        if (!pushClient.isSupport()) {

            return;
        }

        try {
            pushClient.checkManifest();
        } catch (VivoPushException e) {
            // A manifest error is only logged, and setup continues as if the check had passed.
            e.printStackTrace();
            Log.i(TAG, "[checkManifest] VivoPushException : " + e);
        }

        MXKit.getInstance().setPushDependentMode(true);
        // 打开push开关
        pushClient.turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // Only state 0 counts as success; for any other value the registration ID is not
                // saved here.
                if( state != 0){
                    Log.i(TAG, "[turnOnPush onStateChanged] fail : " + state);
                }else{
                    Log.i(TAG, "[turnOnPush onStateChanged] success");
                    // Writes the same key that PushMessageReceiverImpl.onReceiveRegId fills, so
                    // the ID can arrive by either path.
                    MXAPI.getInstance(mContext).saveKeyValue(mContext, VIVO_PUSH_ID,pushClient.getRegId());
                }
            }
        });
        MXUIEngine.getInstance().getChatManager().addNotifyMessageArriveListener(new ChatManager.OnNotifyMessageArriveListener() {
            @Override
            public boolean isNotifyMessageValid(Context context, int messageType) {
                boolean result = false;
                Log.i(TAG,"[isNotifyMessageValid]");
                String regId = MXAPI.getInstance(context).getValue(context,VIVO_PUSH_ID);
                MXSharePreferenceUtils preferenceUtils = new MXSharePreferenceUtils(context);
                String vivo_push_flag = preferenceUtils.getString(MXSharePreferenceEngine.MX_SHARED_PREFRENCE_VIVO_PUSH_REGISTED,"false");
                boolean isVIVOMXPushServiceRegisted = Boolean.parseBoolean(vivo_push_flag);
                Log.i(TAG, "[isNotifyMessageValid]regId is "+regId + "isVIVOMXPushServiceRegisted:"+isVIVOMXPushServiceRegisted);
                if(TextUtils.isEmpty(regId)){
                    result = true;
                }else{
                    if(!isVIVOMXPushServiceRegisted){
                        // 如果未注册成功，使用本地通知
                        result = true;
                    }else{
                        // 如果vivo push服务注册成功，直接不弹出本地通知，等待socket推送
                        result = false;
                    }
                }
                return result;
            }
        });
        MXKit.getInstance().addBackgroundListener(new MXKit.MXForegroundListener() {
            @Override
            public void onBecameForeground(Context context) {
                Log.i(TAG, "VivoPushClient onBecameForeground");
                // Runs with no preference checks, so every return to the foreground tries to
                // remove the server registration, provided a user, an app ID and a registration ID
                // exist.
                unRegistDevice(context);
            }

            @Override
            public void onBecameBackground(Context context) {
                Log.i(TAG, "VivoPushClient onBecameBackground");
                MXLog.log("mxpush","[MXPushAssist] [onBecameBackground]");
                // Registration needs both checks: desktop login status true and the per-user
                // notification preference true (the preference defaults to true when unset).
                if(!isMessageNotificationEnabled()){
                    return;
                }
                if(!isNotifyNewMessage()){
                    MXLog.log("mxpush","[MXPushAssist] [onBecameBackground]!isNotifyNewMessage");
                    return;
                }
                registDevice(context);
            }
        });
    }
    /**
     * Returns false when there is no current user. Otherwise it returns the desktop login status
     * for that user's account ID.
     */
    private boolean isMessageNotificationEnabled() {
        MXCurrentUser user = MXAPI.getInstance(mContext).currentUser();
        if (user == null) return false;
        if(mContext == null ) return false;
        boolean desktopLoginStatus = MXAPI.getInstance(mContext).getDesktopLoginStatus(mContext,user.getAccountId());
        return desktopLoginStatus;
    }
    /**
     * Reads the key "preference_notification" plus the login name, so a login name of "abc" reads
     * "preference_notificationabc". A missing key counts as enabled.
     */
    private boolean isNotifyNewMessage(){
        MXCurrentUser user = MXAPI.getInstance(mContext).currentUser();
        if (user == null) return false;
        String loginName = user.getLoginName();
        if(mContext == null) return false;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("system_preference", Context.MODE_MULTI_PROCESS);
        boolean notifyNewMessage = sharedPreferences.getBoolean("preference_notification" + loginName, true);
        return notifyNewMessage;
    }

    /**
     * Reads the integer meta-data "com.vivo.push.app_id". The result is 0 when there is no
     * meta-data bundle, when the key is absent (Bundle.getInt defaults to 0), or when the package
     * lookup fails, and a 0 makes both server requests return early.
     */
    private int getAppId(Context context) {
        int appId = 0;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            appId = appInfo.metaData != null ? appInfo.metaData.getInt("com.vivo.push.app_id") : 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appId;
    }
    /**
     * Returns without a request when there is no user, the app ID is 0 or negative, or no
     * registration ID is stored. Otherwise it POSTs the token. Success sets the registered flag to
     * "true" and failure sets it to "false", which turns local notifications back on.
     */
    private void registDevice(Context appContext){
        Log.i(TAG,"VivoPushClient registDevice");
        MXCurrentUser currentUser = MXAPI.getInstance(appContext).currentUser();
        if(currentUser == null) {
            Log.i(TAG,"VivoPushClient registDevice user is null return!");
            return ;
        }
        int appId = getAppId(appContext);
        String regId = MXAPI.getInstance(appContext).getValue(appContext, VivoPushHelper.VIVO_PUSH_ID);
        Log.i(TAG, "[registDevice] appId is "+appId + " and regId is " + regId);
        if(appId <= 0 || TextUtils.isEmpty(regId)){
            return;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Map<String, String> headers = new TreeMap<String, String>();
        List<String> fileUrls = new ArrayList<String>();

        params.add(new BasicNameValuePair("device_token", regId));
        params.add(new BasicNameValuePair("push_app_id", String.valueOf(appId)));
        // The Xiaomi helper posts to the same endpoint with "1" here.
        params.add(new BasicNameValuePair("android_type", "4"));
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
                MXLog.log("mxpush","[MXPushAssist] [registDevice] onSuccess result  is {} ",result);
                // getContext() is the context passed to the MXRequestCallBack constructor, which
                // here is appContext.
                MXSharePreferenceUtils preferenceUtils = new MXSharePreferenceUtils(getContext());
                preferenceUtils.saveString(MXSharePreferenceEngine.MX_SHARED_PREFRENCE_VIVO_PUSH_REGISTED,"true");
            }

            @Override
            public void onFailure(MXError error) {
                Log.i(TAG, "registDevice onFailure error is " + error.getMessage());
                MXSharePreferenceUtils preferenceUtils = new MXSharePreferenceUtils(getContext());
                preferenceUtils.saveString(MXSharePreferenceEngine.MX_SHARED_PREFRENCE_VIVO_PUSH_REGISTED,"false");
                MXLog.log("mxpush","[MXPushAssist] [registDevice] onFailure error  is {} ",error.getMessage());
            }
        });
    }

    /**
     * Uses the same guards as registDevice but sends a DELETE with no parameters, so no token or
     * app ID goes with the request.
     */
    private void unRegistDevice(Context appContext){
        Log.i(TAG, "VivoPushClient unRegistDevice");
        MXCurrentUser currentUser = MXAPI.getInstance(appContext).currentUser();
        if(currentUser == null) {
            Log.i(TAG,"VivoPushClient unRegistDevice user is null return!");
            return ;
        }
        int appId = getAppId(appContext);
        String regId = MXAPI.getInstance(appContext).getValue(appContext, VivoPushHelper.VIVO_PUSH_ID);
        Log.i(TAG, "[registDevice] appId is "+appId + " and regId is " + regId);
        if(appId <= 0 || TextUtils.isEmpty(regId)){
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
                MXSharePreferenceUtils preferenceUtils = new MXSharePreferenceUtils(getContext());
                // Success sets the flag to "false", so local notifications are shown again.
                preferenceUtils.saveString(MXSharePreferenceEngine.MX_SHARED_PREFRENCE_VIVO_PUSH_REGISTED,"false");
                MXLog.log("mxpush","[MXPushAssist] [unRegistDevice] onSuccess result  is {} ",result);
            }

            @Override
            public void onFailure(MXError error) {
                Log.i(TAG, "unRegistDevice onFailure error is " + error.getMessage());
                MXLog.log("mxpush", "unRegistDevice onFailure errorcode is {} and error is {}", error.getErrorCode(),error.getMessage());
                // Error code -1000 sets the flag to "false". Any other failure writes "true", so
                // local notifications stay suppressed until a later register or unregister call
                // writes the flag again.
                if(error.getErrorCode() == -1000){
                    MXSharePreferenceUtils preferenceUtils = new MXSharePreferenceUtils(getContext());
                    preferenceUtils.saveString(MXSharePreferenceEngine.MX_SHARED_PREFRENCE_VIVO_PUSH_REGISTED,"false");
                }else{
                    MXSharePreferenceUtils preferenceUtils = new MXSharePreferenceUtils(getContext());
                    preferenceUtils.saveString(MXSharePreferenceEngine.MX_SHARED_PREFRENCE_VIVO_PUSH_REGISTED,"true");
                }
            }
        });
    }
}
