/*
 * Wraps the registration and password-recovery HTTP endpoints behind callback-style methods. Each
 * method builds form fields as name-value pairs and passes them to the MXAPI instance for the
 * given context, together with an endpoint path and an HTTP verb. The result comes back through an
 * anonymous MXRequestCallBack that relays it to the caller's callback. Most methods forward the
 * raw response string and any MXError unchanged. The two requestSMSCode overloads instead hand on
 * only the response's "desc" field. No request depends on another's state inside this class.
 */
package com.welbefen.client.regist.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.welbefen.client.regist.AttrsParams;
import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.callback.MXRequestCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiRequest {

    /**
     * Paths carry no host and are passed unchanged as the second argument of invokeRequest.
     */
    public static final String REGIST = "/api/v1/registers";
    public static final String REGIST_VALIDATE_AUTH_CODE = "/api/v1/registers/validate_auth_code";
    public static final String REGIST_SEND_AUTH_CODE = "/api/v1/registers/send_auth_code";
    public static final String FORGET_PASSWORD_SEND_CODE = "/api/v1/forget_password/send_auth_code";
    public static final String FORGET_PASSWORD_VALIDATE_CODE = "/api/v1/forget_password/validate_auth_code";
    public static final String FORGET_PASSWORD_RESET = "/api/v1/forget_password/reset_password";
    public static final String VALIDATE_PASSWORD = "/api/v1/password/strength";
    /**
     * Holds the same path as REGIST_MOBILE_EXISTS, so checkEmailExists and checkRegistered post to
     * one endpoint.
     */
    public static final String REGIST_EMAIL_EXISTS = "/api/v1/registers/mobile_exists";
    public static final String REGIST_MOBILE_EXISTS = "/api/v1/registers/mobile_exists";
    public static final String REGIST_FILL_OUT_ATTRS = "/api/v1/registers/fillout_attrs";
    public static final String HASH_AND_GRAPHIC_VERIFICATION_CODE = "/captcha/create";

    /**
     * Verb strings go in as the first argument of invokeRequest; setPassWord is the only caller
     * that uses PUT.
     */
    public static final String REQUEST_GET = "GET";
    public static final String REQUEST_POST = "POST";
    public static final String REQUEST_PUT = "PUT";

    private List<AttrsParams> attrsParamsList = new ArrayList();

    /**
     * Wraps the caller's callback in a new one and forwards both success and failure unchanged, so
     * the caller receives the attribute response exactly as returned.
     */
    public void getRegistAttrs(final Context context, final MXRequestCallBack callBack) {
        MXAPI mxapi = MXAPI.getInstance(context);
        MXRequestCallBack mxRequestCallBack =
                new MXRequestCallBack(context) {

            public void onSuccess(String s) {
                callBack.onSuccess(s);
            }

            public void onFailure(MXError mxError) {
                callBack.onFailure(mxError);
            }
        };

        // Passes null for the parameter list, whereas requestGraphicVerificationCode passes an
        // empty list for its GET.
        mxapi.invokeRequest(REQUEST_GET,REGIST_FILL_OUT_ATTRS,null,null,null,mxRequestCallBack);
    }

    /**
     * The caller supplies requestUrl, so the same single-field body can be posted to any send-code
     * endpoint. A body that is not valid JSON makes parseObject throw inside onSuccess, so the
     * caller's callback is not reached.
     */
    public void requestSMSCode(Context context, String mobile, String requestUrl, MXRequestCallBack mxRequestCallBack) {
        List<NameValuePair> nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
        MXAPI.getInstance(context).invokeRequest(REQUEST_POST, requestUrl, nameValuePairs, null, null, new  MXRequestCallBack(context) {
            @Override
            public void onSuccess(final String arg0) {
                // Only the "desc" field of a non-empty response is passed on
                JSONObject jsonObject = JSONObject.parseObject(arg0);
                // If the body parses to null or to an empty object, the caller gets a null desc.
                if (jsonObject != null && jsonObject.size() > 0) {
                    // For example, {"desc":"sent","code":0} yields "sent", while {"code":0} is
                    // non-empty but lacks desc, so getString also yields null.
                    String desc = jsonObject.getString("desc");
                    mxRequestCallBack.onSuccess(desc);
                } else {
                    mxRequestCallBack.onSuccess(null);
                }
            }


            @Override
            public void onFailure(MXError error) {
                mxRequestCallBack.onFailure(error);
            }
        });
    }

    /**
     * Adds a captcha hash and code to the mobile number. Success is reduced to the "desc" field in
     * the same way as in the three-argument overload.
     */
    public void requestSMSCode(Context context, String mobile, String hash, String captchaCode, String requestUrl, boolean isForgetPassword, MXRequestCallBack mxRequestCallBack) {
        List<NameValuePair> nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
        nameValuePairs.add(new BasicNameValuePair("captcha_hash", hash));
        // Lowercases the code before sending, so "AbC9" goes out as "abc9". A null captchaCode
        // throws NullPointerException here before any request is made.
        nameValuePairs.add(new BasicNameValuePair("captcha_code", captchaCode.toLowerCase()));
        MXAPI.getInstance(context).invokeRequest(REQUEST_POST, requestUrl, nameValuePairs, null, null, new  MXRequestCallBack(context) {
            @Override
            public void onSuccess(final String arg0) {
                JSONObject jsonObject = JSONObject.parseObject(arg0);
                if (jsonObject != null && jsonObject.size() > 0) {
                    String desc = jsonObject.getString("desc");
                    mxRequestCallBack.onSuccess(desc);
                } else {
                    mxRequestCallBack.onSuccess(null);
                }
            }

            @Override
            public void onFailure(MXError error) {
                mxRequestCallBack.onFailure(error);
            }
        });
    }

    /**
     * Posts the mobile number and forwards the raw response, leaving the caller to read whether it
     * is already registered.
     */
    public void checkRegistered(Context context, String mobile, final MXRequestCallBack mxRequestCallBack) {
        List<NameValuePair> nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
        MXAPI.getInstance(context).invokeRequest(REQUEST_POST, REGIST_MOBILE_EXISTS, nameValuePairs, null, null, new  MXRequestCallBack(context) {
            @Override
            public void onSuccess(final String arg0) {
                mxRequestCallBack.onSuccess(arg0);
            }
            @Override
            public void onFailure(MXError error) {
                mxRequestCallBack.onFailure(error);
            }
        });
    }


    /**
     * Has the same request shape as checkRegistered: one "mobile" pair and a raw response
     * forwarded unchanged.
     */
    public void checkEmailExists(Context context, String mobile, final MXRequestCallBack mxRequestCallBack) {
        List<NameValuePair> nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
        MXAPI.getInstance(context).invokeRequest(REQUEST_POST, REGIST_EMAIL_EXISTS, nameValuePairs, null, null, new  MXRequestCallBack(context) {
            @Override
            public void onSuccess(final String arg0) {
                mxRequestCallBack.onSuccess(arg0);

            }

            @Override
            public void onFailure(MXError error) {
                mxRequestCallBack.onFailure(error);
            }
        });
    }

    /**
     * Posts the mobile number and the code under "auth_code" to the URL the caller gives, and
     * forwards the raw response.
     */
    public void checkSMSCode(Context context, String smsCode, String mobile, String requestUrl, final MXRequestCallBack mxRequestCallBack) {
        List<NameValuePair> nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
        nameValuePairs.add(new BasicNameValuePair("auth_code", smsCode));
        MXAPI.getInstance(context).invokeRequest(REQUEST_POST, requestUrl, nameValuePairs, null, null, new  MXRequestCallBack(context) {
            @Override
            public void onSuccess(final String arg0) {
                mxRequestCallBack.onSuccess(arg0);
            }

            @Override
            public void onFailure(MXError error) {
                mxRequestCallBack.onFailure(error);
            }
        });
    }

    /**
     * Sends four fixed fields, followed by one pair for each entry of attrsParams. When
     * attrsParams is null, only the four fixed fields are sent.
     */
    public void register(Context context, String mobile, String password, String passwordConfirm, Map<String, String> attrsParams, String smsCode, final MXRequestCallBack mxRequestCallBack) {
        List<NameValuePair> nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
        nameValuePairs.add(new BasicNameValuePair("password", password));
        nameValuePairs.add(new BasicNameValuePair("confirm_password", passwordConfirm));
        nameValuePairs.add(new BasicNameValuePair("auth_code", smsCode));
        // Appends extra pairs after the fixed ones, so a key such as "mobile" in the map adds a
        // second pair of that name instead of replacing the first. Extras follow the map's own
        // iteration order.
        if (attrsParams != null) {
            for (Object key:attrsParams.keySet()) {
                String key1 = (String)key;
                nameValuePairs.add(new BasicNameValuePair(key1, attrsParams.get(key1)));
            }
        }

        MXAPI.getInstance(context).invokeRequest(REQUEST_POST, REGIST, nameValuePairs, null, null, new  MXRequestCallBack(context) {
            @Override
            public void onSuccess(final String arg0) {
                    mxRequestCallBack.onSuccess(arg0);
            }

            @Override
            public void onFailure(MXError error) {
                mxRequestCallBack.onFailure(error);
            }
        });
    }


    /**
     * Sends mobile and both password fields with PUT to the reset endpoint. No auth code goes in
     * this request.
     */
    public void setPassWord(Context context, String mobile, String password, String passwordConfirm, final MXRequestCallBack mxRequestCallBack) {
        List<NameValuePair> nameValuePairs = new ArrayList();

        nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
        nameValuePairs.add(new BasicNameValuePair("password", password));
        nameValuePairs.add(new BasicNameValuePair("confirm_password", passwordConfirm));

        // Forwards the server's reply unchanged. Checking that password and passwordConfirm match
        // is left to the server or the caller.
        MXAPI.getInstance(context).invokeRequest(REQUEST_PUT, FORGET_PASSWORD_RESET, nameValuePairs, null, null, new MXRequestCallBack(context) {

            @Override
            public void onSuccess(String arg0) {
                    mxRequestCallBack.onSuccess(arg0);
            }

            @Override
            public void onFailure(MXError arg0) {
                mxRequestCallBack.onFailure(arg0);
            }
        });
    }


    /**
     * Posts only the password field and relays the strength response unchanged.
     */
    public void validatePassword(Context context, String password, final MXRequestCallBack mxRequestCallBack) {

        List<NameValuePair> nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("password", password));

        MXAPI.getInstance(context).invokeRequest(REQUEST_POST, VALIDATE_PASSWORD, nameValuePairs, null, null, new  MXRequestCallBack(context) {

            @Override
            public void onSuccess(String arg0) {
                mxRequestCallBack.onSuccess(arg0);
            }

            @Override
            public void onFailure(MXError arg0) {
                mxRequestCallBack.onFailure(arg0);
            }
        });
    }

    /**
     * Sends a GET to the caller-given url with an empty parameter list and forwards the raw
     * response. HASH_AND_GRAPHIC_VERIFICATION_CODE is the path constant declared for this kind of
     * request.
     */
    public void requestGraphicVerificationCode(Context context, String url, final MXRequestCallBack mxRequestCallBack) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        MXAPI.getInstance(context).invokeRequest(REQUEST_GET, url, nameValuePairs, null, null, new MXRequestCallBack(context) {
            @Override
            public void onSuccess(final String arg0) {
                    mxRequestCallBack.onSuccess(arg0);
            }

            @Override
            public void onFailure(MXError error) {
                mxRequestCallBack.onFailure(error);
            }
        });
    }


}
