package com.welbefen.client.login.service;

import android.content.Context;

import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.api.callback.MXRequestCallBack;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Password checks and SMS verification codes for login, first login, a new device and a
 * forgotten password. Each call posts a form to the MX server and hands the reply body to the
 * callback (onSuccess) or the error (onFailure). The password goes with the time key
 * (MXAPI.getRawKeyByTime) it is checked against.
 */
public class AuthCodeApi {

    private static final String CHECK_ACCOUNT = "/api/v1/auth_code/check_account";
    private static final String CHECK_PASSWORD = "/api/v1/auth_code/check_password";
    private static final String RESET_PASSWORD = "/api/v1/auth_code/reset_password";
    private static final String FIRST_LOGIN_SEND_CODE = "/api/v1/auth_code/first_login/send_auth_code";
    private static final String FIRST_LOGIN_VALIDATE_CODE = "/api/v1/auth_code/first_login/validate_auth_code";
    private static final String FIRST_DEVICE_SEND_CODE = "/api/v1/auth_code/first_device/send_auth_code";
    private static final String FIRST_DEVICE_VALIDATE_CODE = "/api/v1/auth_code/first_device/validate_auth_code";
    private static final String FORGET_PASSWORD_SEND_CODE = "/api/v1/forget_password/send_auth_code";
    private static final String FORGET_PASSWORD_VALIDATE_CODE = "/api/v1/forget_password/validate_auth_code";

    /**
     * Reply JSON (AuthCodeInfo): the account's mobile number and whether it never logged in; an
     * unknown login name is an error.
     */
    public void checkAccount(Context context, String loginName, MXRequestCallBack callBack) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("login_name", loginName));
        MXAPI.getInstance(context).invokeRequest("GET", CHECK_ACCOUNT, params, null, null, callBack);
    }

    /**
     * Reply "true" when the password is right.
     */
    public void checkPassword(Context context, String password, String rawKeyByTime, String loginName, MXRequestCallBack callBack) {
        post(context, CHECK_PASSWORD, callBack, "login_name", loginName, "password", password, "key", rawKeyByTime);
    }

    /**
     * Reply JSON: status and the login tokens (access_token, token_type, expires_in,
     * refresh_token, mqtt_password).
     */
    public void resetPassword(Context context, String password, String authCode, String rawKeyByTime, String phone, String loginName, MXRequestCallBack callBack) {
        post(context, RESET_PASSWORD, callBack, "login_name", loginName, "phone", phone, "auth_code", authCode, "password", password, "key", rawKeyByTime);
    }

    public void sendForgetPassword(Context context, String loginName, MXRequestCallBack callBack) {
        post(context, FORGET_PASSWORD_SEND_CODE, callBack, "login_name", loginName);
    }

    public void sendFirstLogin(Context context, String loginName, String deviceId, MXRequestCallBack callBack) {
        post(context, FIRST_LOGIN_SEND_CODE, callBack, "login_name", loginName, "device_id", deviceId);
    }

    public void sendFirstDevice(Context context, String loginName, String deviceId, MXRequestCallBack callBack) {
        post(context, FIRST_DEVICE_SEND_CODE, callBack, "login_name", loginName, "device_id", deviceId);
    }

    public void validateForgetPasswordIdcard(Context context, String idcard, String loginName, String authCode, MXRequestCallBack callBack) {
        post(context, FORGET_PASSWORD_VALIDATE_CODE, callBack, "login_name", loginName, "id_card", idcard, "auth_code", authCode);
    }

    public void validateForgetPassword(Context context, String loginName, String phone, String authCode, MXRequestCallBack callBack) {
        post(context, FORGET_PASSWORD_VALIDATE_CODE, callBack, "login_name", loginName, "phone", phone, "auth_code", authCode);
    }

    public void validateFirstLogin(Context context, String loginName, String phone, String authCode, MXRequestCallBack callBack) {
        post(context, FIRST_LOGIN_VALIDATE_CODE, callBack, "login_name", loginName, "phone", phone, "auth_code", authCode);
    }

    public void validateFirstDevice(Context context, String loginName, String phone, String authCode, MXRequestCallBack callBack) {
        post(context, FIRST_DEVICE_VALIDATE_CODE, callBack, "login_name", loginName, "phone", phone, "auth_code", authCode);
    }

    private void post(Context context, String path, MXRequestCallBack callBack, String... keysAndValues) {
        List<NameValuePair> params = new ArrayList<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.add(new BasicNameValuePair(keysAndValues[i], keysAndValues[i + 1]));
        }
        MXAPI.getInstance(context).invokeRequest("POST", path, params, null, null, callBack);
    }
}
