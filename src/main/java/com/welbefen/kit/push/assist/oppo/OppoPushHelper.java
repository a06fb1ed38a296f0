/*
 * Connects the OPPO push SDK (com.coloros.mcssdk) to the kit's messaging. init registers with the
 * push service using an app key and secret read from string resources, and the registration
 * callback stores the returned registration id under OPPO_PUSH_ID. It also installs two listeners.
 * One is a notification filter that reads the stored id and a shared-preference flag. The other is
 * a foreground/background listener that sends DELETE to the server's push registry when the app
 * comes to the foreground, and POSTs the id there when the app goes to the background and the
 * user's settings allow it. Each request's outcome is written to that flag as "true" or "false",
 * and the filter decides from it.
 */
package com.welbefen.kit.push.assist.oppo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OppoPushHelper {

    public static final String TAG = "OppoPushHelper";

    /**
     * The context given to the constructor, used by init, the two setting checks and the push
     * callback. The listener methods receive their own context parameter, which shadows this field
     * inside them.
     */
    private Context context;

    /**
     * Stays "" when push is unsupported or the resource is missing; registDevice and
     * unRegistDevice then return without sending anything.
     */
    private String appKey = "";

    private String appSecret = "";

    /**
     * Key under which the registration id is saved through MXAPI.saveKeyValue; the filter and both
     * server calls read it back with getValue.
     */
    public static final String OPPO_PUSH_ID = "oppo_push_id";


    public OppoPushHelper(Context context) {
        this.context = context;
    }

    public void init() {
        // Returning here also skips adding both listeners, so on such devices the notification
        // filter is never installed and no registry requests are made.
        if (!PushManager.isSupportPush(context)) {
            return;
        }

        // getIdentifier returns 0 when no resource has that name, so the app's own strings.xml
        // supplies the credentials, and the field keeps its "" default if none is found.
        int appKeyId = context.getResources().getIdentifier("oppo_push_app_key", "string", context.getPackageName());
        if (appKeyId > 0) {
            appKey = context.getResources().getString(appKeyId);
            Log.i(TAG, "appKey:" + appKey);
        }
        int appSecretId = context.getResources().getIdentifier("oppo_push_app_secret", "string", context.getPackageName());
        if (appSecretId > 0) {
            appSecret = context.getResources().getString(appSecretId);
            Log.i(TAG, "appSecret loaded");
        }

        Log.e(TAG, "开始注册OPPO推送");
        // Registration completes asynchronously in mPushCallback.onRegister, so the id may not be
        // stored yet when the listeners first fire; in that case registDevice returns early.
        PushManager.getInstance().register(context, appKey, appSecret, mPushCallback);

        MXUIEngine.getInstance().getChatManager().addNotifyMessageArriveListener(new ChatManager.OnNotifyMessageArriveListener() {
            @Override
            public boolean isNotifyMessageValid(Context context, int unread) {
                Log.i(TAG, "[isNotifyMessageValid]");
                // Returns true when no id is stored or the flag is not "true".
                // Boolean.parseBoolean yields true only for "true", ignoring case. Example: an id
                // is stored and the flag is "true", so the result is false; if the flag is "false"
                // or absent (default "false"), the result is true.
                String regId = MXAPI.getInstance(context).getValue(context, OPPO_PUSH_ID);
                boolean isOPPOMXPushServiceRegisted = Boolean.parseBoolean(new MXSharePreferenceUtils(context)
                    .getString(MXSharePreferenceEngine.MX_SHARED_PREFRENCE_OPPO_PUSH_REGISTED, "false"));
                Log.i(TAG, "[isNotifyMessageValid]regId is " + regId + "isOPPOMXPushServiceRegisted:" + isOPPOMXPushServiceRegisted);
                return TextUtils.isEmpty(regId) || !isOPPOMXPushServiceRegisted;
            }
        });
        MXKit.getInstance().addBackgroundListener(new MXKit.MXForegroundListener() {
            @Override
            public void onBecameForeground(Context context) {
                Log.i(TAG, "OppoPushClient onBecameForeground");
                // Coming to the foreground always attempts to remove the registration, with no
                // setting checks; unRegistDevice applies its own guards.
                unRegistDevice(context);
            }

            @Override
            public void onBecameBackground(Context context) {
                Log.i(TAG, "OppoPushClient onBecameBackground");
                MXLog.log("mxpush", "[MXPushAssist] [onBecameBackground]");
                // Two checks run in order before the id is posted: the desktop-login status for
                // the account, then the per-user new-message setting. Either one being false stops
                // the registration.
                if (!isMessageNotificationEnabled()) {
                    return;
                }
                if (!isNotifyNewMessage()) {
                    MXLog.log("mxpush", "[MXPushAssist] [onBecameBackground]!isNotifyNewMessage");
                    return;
                }
                registDevice(context);
            }
        });
    }

    /**
     * Returns false when there is no current user; otherwise returns MXAPI.getDesktopLoginStatus
     * for the user's account id.
     */
    private boolean isMessageNotificationEnabled() {
        MXCurrentUser user = MXAPI.getInstance(context).currentUser();
        if (user == null) {
            return false;
        }
        String account = user.getAccountId();
        if (context == null) {
            return false;
        } else {
            return MXAPI.getInstance(context).getDesktopLoginStatus(context, account);
        }
    }

    /**
     * 是否推送新消息到手机。
     */
    private boolean isNotifyNewMessage() {
        // Returns false when there is no current user. Otherwise it reads the boolean stored under
        // "preference_notification" followed by the login name, defaulting to true when the key is
        // missing.
        MXCurrentUser user = MXAPI.getInstance(context).currentUser();
        if (user == null) {
            return false;
        }
        String loginName = user.getLoginName();
        if (context == null) {
            return false;
        } else {
            SharedPreferences preference = context.getSharedPreferences(
                "system_preference", Context.MODE_MULTI_PROCESS);
            return preference.getBoolean(
                "preference_notification" + loginName,
                true);
        }
    }

    /**
     * Code 0 means success in every callback. Only onRegister changes state; the other overrides
     * just log the result.
     */
    private PushCallback mPushCallback = new PushAdapter() {
        @Override
        public void onRegister(int code, String msg) {
            if (code == 0) {
                Log.e(TAG, "注册成功  registerId:" + msg);
                // On success msg carries the registration id. It is saved before the
                // notification-permission request so the filter and registDevice can find it.
                MXAPI.getInstance(context).saveKeyValue(context, OPPO_PUSH_ID, msg);
                PushManager.getInstance().requestNotificationPermission();
            } else {
                Log.e(TAG, "注册失败  code=" + code + ",msg=" + msg);
            }
        }

        @Override
        public void onUnRegister(int code) {
            if (code == 0) {
                Log.e(TAG, "注销成功  code=" + code);
            } else {
                Log.e(TAG, "注销失败  code=" + code);
            }
        }

        @Override
        public void onGetAliases(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.e(TAG, "获取别名成功  code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                Log.e(TAG, "获取别名失败  code=" + code);
            }

        }

        @Override
        public void onSetAliases(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.e(TAG, "设置别名成功 code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                Log.e(TAG, "设置别名失败 code=" + code);
            }
        }

        @Override
        public void onUnsetAliases(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.e(TAG, "取消别名成功 code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                Log.e(TAG, "取消别名失败 code=" + code);
            }
        }

        @Override
        public void onSetTags(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.e(TAG, "设置标签成功 code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                Log.e(TAG, "设置标签失败 code=" + code);
            }

        }

        @Override
        public void onUnsetTags(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.e(TAG, "取消标签成功 code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                Log.e(TAG, "取消标签失败 code=" + code);
            }

        }

        @Override
        public void onGetTags(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.e(TAG, "获取标签成功 code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                Log.e(TAG, "获取标签失败 code=" + code);
            }

        }

        @Override
        public void onGetPushStatus(int code, int status) {
            // Counted as normal only when both code and status are 0; any other pair goes to the
            // error branch.
            if (code == 0 && status == 0) {
                Log.e(TAG, "Push状态正常 code=" + code + ",status=" + status);
            } else {
                Log.e(TAG, "Push状态错误 code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(int code, int status) {
            if (code == 0 && status == 0) {
                Log.e(TAG, "通知状态正常 code=" + code + ",status=" + status);
            } else {
                Log.e(TAG, "通知状态错误 code=" + code + ",status=" + status);
            }

        }

        @Override
        public void onSetPushTime(int code, String s) {
            // Logged without checking the code.
            Log.e(TAG, "SetPushTime code=" + code + ",result:" + s);
        }
    };


    /**
     * Posts the stored registration id and app key to the server so the server can push through
     * this service, then records the outcome in the registered flag.
     */
    private void registDevice(final Context context) {
        Log.i(TAG, "OppoPushClient registDevice");
        MXCurrentUser user = MXAPI.getInstance(context).currentUser();
        if (user == null) {
            Log.i(TAG, "OppoPushClient registDevice user is null return!");
            return;
        }
        String regId = MXAPI.getInstance(context).getValue(context, OPPO_PUSH_ID);

        Log.i(TAG, "[registDevice] appId is " + appKey + " and regId is " + regId);
        // Both the key from resources and the id from onRegister are required; a missing one means
        // no request and no change to the flag.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(regId)) {
            return;
        }

        // headers and fileUrls are left empty; only the three form parameters below are sent.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        TreeMap<String, String> headers = new TreeMap<String, String>();
        ArrayList<String> fileUrls = new ArrayList<String>();
        params.add(new BasicNameValuePair("device_token", regId));
        params.add(new BasicNameValuePair("push_app_id", String.valueOf(appKey)));
        params.add(new BasicNameValuePair("android_type", "5"));

        MXHttpRequestInfo oppoRequest = new MXHttpRequestInfo();
        oppoRequest.setMethod("POST");
        oppoRequest.setRequestUrl("/api/v1/push/registry");
        oppoRequest.setParams(params);
        oppoRequest.setHeaders(headers);
        oppoRequest.setFileUrls(fileUrls);
        oppoRequest.setSilent(true);

        MXAPI.getInstance(context).invokeRequest(oppoRequest, new MXRequestCallBack(context) {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "registDevice onSuccess result is " + result);
                MXLog.log("mxpush", "[MXPushAssist] [registDevice] onSuccess result  is {} ", result);
                // "true" makes the notification filter return false while an id is stored.
                new MXSharePreferenceUtils(getContext()).saveString(
                    MXSharePreferenceEngine.MX_SHARED_PREFRENCE_OPPO_PUSH_REGISTED, "true");
            }

            @Override
            public void onFailure(MXError error) {
                Log.i(TAG, "registDevice onFailure error is " + error.getMessage());
                // Failure writes "false", so the filter returns true again.
                new MXSharePreferenceUtils(getContext()).saveString(
                    MXSharePreferenceEngine.MX_SHARED_PREFRENCE_OPPO_PUSH_REGISTED, "false");
                MXLog.log("mxpush", "[MXPushAssist] [registDevice] onFailure error  is {} ", error.getMessage());
            }
        });
    }

    /**
     * Mirrors registDevice with the same user, key and id guards, but sends DELETE to the same
     * path with no parameters.
     */
    private void unRegistDevice(final Context context) {
        Log.i(TAG, "OppoPushClient unRegistDevice");
        MXCurrentUser user = MXAPI.getInstance(context).currentUser();
        if (user == null) {
            Log.i(TAG, "OppoPushClient unRegistDevice user is null return!");
            return;
        }

        String regId = MXAPI.getInstance(context).getValue(context, OPPO_PUSH_ID);

        Log.i(TAG, "[registDevice] appId is " + appKey + " and regId is " + regId);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(regId)) {
            return;
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        TreeMap<String, String> headers = new TreeMap<String, String>();
        ArrayList<String> fileUrls = new ArrayList<String>();

        MXHttpRequestInfo oppoRequest = new MXHttpRequestInfo();
        oppoRequest.setMethod("DELETE");
        oppoRequest.setRequestUrl("/api/v1/push/registry");
        oppoRequest.setParams(params);
        oppoRequest.setHeaders(headers);
        oppoRequest.setFileUrls(fileUrls);
        oppoRequest.setSilent(true);

        MXAPI.getInstance(context).invokeRequest(oppoRequest, new MXRequestCallBack(context) {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "unRegistDevice onSuccess result is " + result);
                // A successful removal clears the flag, so the filter returns true while the app
                // is in the foreground.
                new MXSharePreferenceUtils(getContext()).saveString(
                    MXSharePreferenceEngine.MX_SHARED_PREFRENCE_OPPO_PUSH_REGISTED, "false");
                MXLog.log("mxpush", "[MXPushAssist] [unRegistDevice] onSuccess result  is {} ", result);
            }

            @Override
            public void onFailure(MXError error) {
                Log.i(TAG, "unRegistDevice onFailure error is " + error.getMessage());
                MXLog.log("mxpush", "unRegistDevice onFailure errorcode is {} and error is {}", error.getErrorCode(), error.getMessage());
                // Only error code -1000 clears the flag. Any other failure sets it back to "true",
                // and the filter keeps returning false until a later request changes it.
                if (error.getErrorCode() == -1000) {
                    new MXSharePreferenceUtils(getContext()).saveString(
                        MXSharePreferenceEngine.MX_SHARED_PREFRENCE_OPPO_PUSH_REGISTED, "false");
                } else {
                    new MXSharePreferenceUtils(getContext()).saveString(
                        MXSharePreferenceEngine.MX_SHARED_PREFRENCE_OPPO_PUSH_REGISTED, "true");
                }

            }
        });
    }

}
