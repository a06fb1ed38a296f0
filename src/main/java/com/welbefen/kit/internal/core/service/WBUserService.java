package com.welbefen.kit.internal.core.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.ContextProvider;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.UserToken;
import com.welbefen.kit.internal.common.bean.WBPersonPO;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;
import com.welbefen.kit.internal.common.sp.MXSharePreferenceUtils;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.MXInterface;
import com.welbefen.kit.internal.core.MXMethod;
import com.welbefen.kit.internal.core.http.MXHttpCallBack;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The account calls of the kit server: OAuth2 login (password or SMS code), loading the account
 * with its identities, logout, the used theme and user ids by login name.
 */
public class WBUserService {

    public WBUserService() {
    }

    /**
     * Password login. The reply either names an action for the app (a String, e.g.
     * "force_update_password" or the URL of a verification page) or carries the token, which is
     * saved before the account is loaded; success then receives the UserAccount.
     */
    public void oauth2(Context context, String loginName, String password, String grantType,
            String deviceUid, WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("grant_type", grantType));
        params.add(new BasicNameValuePair("login_name", loginName));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("client_id", MXKit.getInstance().getKitConfiguration().getAppClientId()));
        params.add(new BasicNameValuePair("device_uuid", deviceUid));
        requestToken(context, params, callBack);
    }

    /** Login with the code sent by SMS to the mobile number. */
    public void verifySMSCode(Context context, String mobile, String verifyCode, WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("grant_type", "sms_code"));
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("verify_code", verifyCode));
        params.add(new BasicNameValuePair("client_id", MXKit.getInstance().getKitConfiguration().getAppClientId()));
        params.add(new BasicNameValuePair("device_uuid", WBSysUtils.getUniqueIdentifierByPre(context)));
        requestToken(context, params, callBack);
    }

    private void requestToken(final Context context, List<NameValuePair> params, final WBViewCallBack callBack) {
        ServiceRequests.send(MXMethod.POST, MXInterface.OAUTH2, null, params, callBack, new MXHttpCallBack() {
            @Override
            public void success(Object data) {
                JSONObject reply = (JSONObject) data;
                String action = reply.getString("action");
                if (!TextUtils.isEmpty(action)) {
                    callBack.success(action);
                    return;
                }
                if (reply.containsKey("mqtt_url")) {
                    MXKit.getInstance().getKitConfiguration().switchPushServerConfig(context, reply.getString("mqtt_url"));
                }
                UserToken token = new UserToken();
                token.setAccess_token(reply.getString("access_token"));
                token.setToken_type(reply.getString("token_type"));
                token.setExpires_in(reply.getLongValue("expires_in"));
                token.setRefresh_token(reply.getString("refresh_token"));
                token.setMqtt_password(reply.getString("mqtt_password"));
                MXPreferenceEngine.getInstance(context).saveUserToken(token);
                getUserAllIdentify(callBack);
            }

            @Override
            public void failure(MXError error) {
                callBack.failure(error);
            }
        });
    }

    /** Loads the account with all its identities and caches it as the current user. */
    public void getUserAllIdentify(final WBViewCallBack callBack) {
        ServiceRequests.send(MXMethod.GET, MXInterface.USER_IDENTIFY, null, null, callBack, new MXHttpCallBack() {
            @Override
            public void success(Object data) {
                UserAccount account = (UserAccount) data;
                if (account != null) {
                    MXCacheManager.getInstance().cacheUser(account);
                }
                callBack.success(account);
            }

            @Override
            public void failure(MXError error) {
                callBack.failure(error);
            }
        });
    }

    /**
     * Refreshes what the kit needs of the user before push starts: the account and identities, then
     * the network's people (ContactService.syncContacts); success receives the account either way.
     */
    public void syncUserNeccessaryData(final WBViewCallBack callBack) {
        getUserAllIdentify(new WBViewCallBack(callBack.getContext()) {
            @Override
            public void success(final Object account) {
                new ContactService().syncContacts(callBack.getContext(), new WBViewCallBack(callBack.getContext()) {
                    @Override
                    public void success(Object count) {
                        callBack.success(account);
                    }

                    @Override
                    public void failure(MXError error) {
                        callBack.success(account);
                    }
                });
            }

            @Override
            public void failure(MXError error) {
                callBack.failure(error);
            }
        });
    }

    /** Revokes the token on the server; the stored token is dropped whatever the reply. */
    public void logout(final Context context, final WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        UserToken token = MXPreferenceEngine.getInstance(context).getUserToken();
        params.add(new BasicNameValuePair("token", token == null ? null : token.getAccess_token()));
        params.add(new BasicNameValuePair("client_id", MXKit.getInstance().getKitConfiguration().getAppClientId()));
        ServiceRequests.send(MXMethod.POST, MXInterface.LOGOUT, null, params, callBack, new MXHttpCallBack() {
            @Override
            public void success(Object data) {
                MXPreferenceEngine.getInstance(context).deleteUserToken();
                callBack.success(data);
            }

            @Override
            public void failure(MXError error) {
                MXPreferenceEngine.getInstance(context).deleteUserToken();
                callBack.failure(error);
            }
        });
    }

    /** The theme the administrators set for the user's network; success receives the JSONObject. */
    public void getUsedThemes(WBViewCallBack callBack) {
        ServiceRequests.send(MXMethod.GET, MXInterface.USED_THEMES, null, null, callBack, null);
    }

    /** The people with the given login names; success receives a List of WBPersonPO. */
    public void getSyncUserIdsFromLoginnames(final WBViewCallBack callBack, String[] loginNames) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("login_names", TextUtils.join(",", loginNames)));
        ServiceRequests.send(MXMethod.GET, MXInterface.USER_IDS_FROM_LOGIN_NAMES, null, params, callBack, new MXHttpCallBack() {
            @Override
            public void success(Object data) {
                callBack.success(((JSONArray) data).toJavaList(WBPersonPO.class));
            }

            @Override
            public void failure(MXError error) {
                callBack.failure(error);
            }
        });
    }

    /** Changes the user's password; success receives the server's JSONObject. */
    public void resetPassword(String oldPassword, String newPassword, WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("old_password", oldPassword));
        params.add(new BasicNameValuePair("password", newPassword));
        ServiceRequests.send(MXMethod.PUT, MXInterface.USER_PASSWORD, null, params, callBack, null);
    }

    /** Loads the hosts the app tunnel may reach and keeps them (JSON) in the kit's preferences. */
    public void syncTunnelWhiteList() {
        final Context context = ContextProvider.getContext();
        ServiceRequests.send(MXMethod.GET, MXInterface.TUNNEL_WHITE_LIST, null, null, new WBViewCallBack(context) {
            @Override
            public void success(Object obj) {
                new MXSharePreferenceUtils(context).saveString("mx_tunnel_white_list", ((JSONArray) obj).toJSONString());
            }

            @Override
            public void failure(MXError error) {
            }
        }, null);
    }
}
