/*
 * Runs one blocking HTTP exchange per call against the kit's server and turns the reply into a
 * parsed object or an MXError. request() checks connectivity and calls requestServer(), which
 * builds a fresh Apache HttpClient through getNewHttpClient(), assembles method, body and headers,
 * executes, and stores the status in errorCode before returning the body text. request() then
 * reads errorCode to choose between parsing with fastjson, returning an error, or, on 401,
 * starting one asynchronous OAuth2 token refresh guarded by the static isRefreshingToken flag.
 * Because mContext and errorCode are instance fields written by each call, concurrent calls on one
 * instance overwrite each other's values.
 */
package com.welbefen.kit.internal.core.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.RefuseLoginHandler;
import com.welbefen.kit.api.ErrorHandler;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.helper.LogHelper;
import com.welbefen.kit.internal.common.bean.UploadFile;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.UserToken;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;
import com.welbefen.kit.internal.common.preference.cipher.MXSharePreferenceEngine;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.MXInterface;
import com.welbefen.kit.internal.core.MXMethod;
import com.welbefen.kit.internal.core.PushConnectService;
import com.welbefen.kit.internal.core.PushDataHandleService;
import com.welbefen.kit.internal.core.RequestParams;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.internal.startup.MXAppLauncher;
import com.welbefen.kit.plugin.android.dev.debug.wifi.websocket.WebSocketService;
import com.welbefen.kit.utils.logutils.HttpLog;
import com.welbefen.kit.utils.logutils.MXLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public
class MXHttpClient {
    protected static final String LOCALHOST      = "127.0.0.1";
    /**
     * Set by each request() call and read later by requestServer() and getNewHttpClient() for
     * preferences, VPN checks and the domain id; request() allows it to be null and then skips the
     * network check.
     */
    protected Context             mContext;
    /**
     * Starts at 0 and is overwritten by each response status; request() reads it right after
     * requestServer() returns, so values such as 200, 401 or 500 select the branch taken.
     */
    protected int                 errorCode      = 0;
    /**
     * Shared by all instances. It is set when a 401 starts a token refresh and cleared when the
     * refresh ends or a request asks for a reset; while it is set, further 401s return a
     * silent error and start no second refresh.
     */
    private static volatile boolean isRefreshingToken = false;
    private final Object lock = new Object();
    /**
     * requestStart is stamped at the top of request() and elapsedTime is measured from it after
     * execute, so the time passed to traceHttp includes the network check and client setup as well
     * as the exchange.
     */
    volatile double elapsedTime;
    volatile long   requestStart;

    /**
     * Returns the fastjson object of the interface's class, the raw body string "200", or an
     * MXError; exceptions from requestServer() or from parsing propagate. Example: a 404 with body
     * {"errors":{"message":"gone"}} returns an MXError with code 404, message gone, and the
     * caller's silent flag.
     */
    public Object request(final Context context, RequestParams requestParams) throws Exception {
        mContext = context;

        requestStart = LogHelper.logTime();
        // Returns before any request is built, so errorCode and the timing fields keep the values
        // of the previous call.
        if (mContext != null && !WBSysUtils.isNetworkConnected(mContext.getApplicationContext())) {
            MXError e = new MXError();
            //set  -1 means network error
            e.setErrorCode(-1);
            //set error message for display
            e.setMessage(mContext.getString(R.string.mx_error_no_network));
            e.setSilent(requestParams.isSilent());
            return e;
        }
        // Must run before errorCode is read below, because it sets errorCode from the response
        // status.
        String jsonTxt = requestServer(requestParams);
        // clazz stays null for requests that carry no interface and only an explicit URL.
        Class clazz = null;
        if (requestParams.getWbinterface() != null) {
            clazz = requestParams.getWbinterface().getClazz();
        }

        String apiUri = null;
        // An explicit httpUrl wins over the interface's formatted path; the same choice is
        // repeated in requestServer() and the 401 branch.
        if (requestParams.getHttpUrl() == null) {
            apiUri = requestParams.getWbinterface().getFormatFace();
        } else {
            apiUri = requestParams.getHttpUrl();
        }

        // The reset happens after the response but before the 401 checks, so this caller's 401 can
        // start a new refresh instead of getting the silent error.
        if (requestParams.isResetRefreshToken()) {
            isRefreshingToken = false;
        }

        MXError e = new MXError();
        if (this.errorCode != 200) {
            MXLog.log("error", "[request] url: {}, errorCode: {}", apiUri, errorCode);
            // This check comes before the ajax branch, so ajax callers also get the silent error
            // while a refresh is running.
            if (this.errorCode == 401 && isRefreshingToken) {
                e.setErrorCode(this.errorCode);
                e.setSilent(true);
                e.setMessage("token is timeout, we're going to refresh it.");

                return e;
            }
        }

        // Ajax callers get the whole body as the message; for them requestServer() has already
        // wrapped it as JSON with status, data and headers.
        if (requestParams.isAjax() && this.errorCode >= 400) {
            MXError errorH5 = new MXError();
            errorH5.setErrorCode(this.errorCode);
            errorH5.setMessage(jsonTxt);
            return errorH5;
        }

        if (this.errorCode >= 400) {
            MXLog.log("mxpush", "[MXHttpClient] errorCode:" + this.errorCode);
            String uri = null;
            if (requestParams.getHttpUrl() == null) {
                uri = requestParams.getWbinterface().getFormatFace();
            } else {
                uri = requestParams.getHttpUrl();
            }
            // When the store is not ready, a 401 skips both logout and refresh and falls to the
            // generic error branch below.
            UserToken token = MXPreferenceEngine.getInstance(context).getUserToken();
            boolean isDBReday = MXPreferenceEngine.getInstance(context).isReday();
            MXLog.log("mxpush", "[MXHttpClient] isDBReday {}, apiUri {}", isDBReday, uri);
            // No stored token means there is nothing to refresh, so the user is logged out at
            // once.
            if (this.errorCode == 401 && token == null && isDBReday) {
                MXLog.log("mxpush", "[WBUserService] [401][token is null!!!]");
                MXLog.log("error", "[WBUserService] [401][token is null!!!]");
                e.setErrorCode(this.errorCode);
                MXHttpClient.kickOutUser(mContext, e);
            } else if (this.errorCode == 401 && token != null && isDBReday) {
                // A stored token starts a single refresh: the check-and-set on the flag inside the
                // class lock lets only one thread proceed, and any thread arriving later gets the
                // silent error.
                MXLog.log("error", "[MXHttpClient] [request][401]refresh token, refreshingToken: {}", isRefreshingToken);
                MXLog.log("error", "request() -> token is timeout, we're going to refresh it. {}", uri);
                String refreshUrl = null;
                int accountID = 0;
                //if Exception, accountID will be zero.
                synchronized (MXHttpClient.class) {
                    if (isRefreshingToken) {
                        e.setErrorCode(this.errorCode);
                        e.setSilent(true);
                        e.setMessage("token is timeout, we're going to refresh it.");
                        return e;
                    }
                    isRefreshingToken = true;
                }
                // refreshUrl and accountID feed only the log line below; a failure reading the
                // current user is caught here and leaves accountID at 0.
                try {
                    refreshUrl = null;
                    if (requestParams.getHttpUrl() == null) {
                        refreshUrl = requestParams.getWbinterface().getFormatFace();
                    } else {
                        refreshUrl = requestParams.getHttpUrl();
                    }
                    accountID = MXCacheManager.getInstance().getCurrentUser().getAccount_id();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                MXLog.log("error", "[MXHttpClient] [Exception]401 accountID is {} and  url is {}", accountID, refreshUrl);
                // Form fields of a refresh_token grant: the stored refresh token, the app client
                // id, the current account id and the device uuid.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("grant_type", "refresh_token"));
                params.add(new BasicNameValuePair("refresh_token",
                        token.getRefresh_token()));
                params.add(new BasicNameValuePair("client_id", MXKit
                        .getInstance().getKitConfiguration().getAppClientId()));
                params.add(new BasicNameValuePair("account_id", ""
                        + MXCacheManager.getInstance().getCurrentUser()
                                        .getAccount_id()));
                params.add(new BasicNameValuePair("device_uuid", WBSysUtils
                        .getUniqueIdentifierByPre(context)));


                // The refresh is a form POST to the OAuth2 interface; requestServer() adds no
                // bearer header to URLs ending in that interface's path.
                RequestParams oauthRequestParams = new RequestParams();
                oauthRequestParams.setRequestType(MXMethod.POST);
                oauthRequestParams.setWbinterface(MXInterface.OAUTH2);
                oauthRequestParams.setHeaders(null);
                oauthRequestParams.setFiles(null);
                oauthRequestParams.setParams(params);
                MXHttpCallBack callBack = new MXHttpCallBack() {


                    @Override
                    public void success(Object data) {
                        // The refresh reply is a JSON object with the new token fields and an
                        // optional mqtt_url, which switches the push server config before the
                        // token is saved.
                        JSONObject rse = (JSONObject) data;
                        if (rse != null && rse.containsKey("mqtt_url")) {
                            String address = rse.getString("mqtt_url");
                            MXLog.log("mxpush", "[MXHttpClient][request] cluster push server address is {}", address);
                            MXKit.getInstance().getKitConfiguration().switchPushServerConfig(context, address);
                        }
                        // The MQTT password is copied from the token stored before the refresh, so
                        // the saved token keeps it when the reply's fields replace the rest.
                        UserToken preToken=MXPreferenceEngine.getInstance(mContext).getUserToken();
                        UserToken token = new UserToken();
                        token.setAccess_token(rse.getString("access_token"));
                        token.setToken_type(rse.getString("token_type"));
                        token.setExpires_in(rse.getLongValue("expires_in"));
                        token.setRefresh_token(rse.getString("refresh_token"));
                        if(preToken!=null){
                            token.setMqtt_password(preToken.getMqtt_password());
                        }
                        MXLog.log("mxpush","[MXHttpClient]401 refresh MQTT PWD kept:{}",token.getMqtt_password() != null);
                        // The new token replaces the stored one; requestServer() reads it from the
                        // store for the Authorization header of later requests.
                        MXPreferenceEngine.getInstance(mContext).saveUserToken(token);
                        MXHttpClient.isRefreshingToken = false;
                        MXLog.log("error", "request() -> refresh token done, enjoy it.");
                        WBSysUtils.setHeader2ImageLoader(mContext);
                    }

                    @Override
                    public void failure(MXError mxError) {
                        // A failed refresh ends the refresh and logs the user out.
                        MXHttpClient.isRefreshingToken = false;
                        // The refuse-login handler runs before kickOutUser() clears the kit's
                        // state.
                        RefuseLoginHandler.handleRefuseLogin(getContext(),mxError);
                        MXLog.log("error", "request() -> refresh token failed, kick out user. {}", mxError);
                        MXHttpClient.kickOutUser(mContext,mxError);
                    }
                };
                callBack.setViewCallBack(new WBViewCallBack(mContext));
                MXLog.log("mxpush", "[MXHttpClient] [401][refresh token!]");
                // The refresh runs asynchronously and this call does not wait for it; it falls
                // through and returns e, which in this branch has no error code set.
                new MXHttpClientAsync(callBack).execute(oauthRequestParams);
            } else {
                // deal error code.
                e.setErrorCode(this.errorCode);
                e.setSilent(requestParams.isSilent());
                // A body such as
                // {"errors":{"message":"m","status_code":"s","show_in_dialog":true}} fills
                // message, status code and dialog flag; an empty message falls back to
                // ErrorHandler's error for the status while still keeping status_code and
                // show_in_dialog.
                if (jsonTxt != null && jsonTxt.trim().length() != 0){
                    org.json.JSONObject errorJSON;

                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(jsonTxt);
                        // A body without an errors object gives a null errorJSON; the exception
                        // that follows is caught below and ErrorHandler's error is used.
                        errorJSON = jsonObject.optJSONObject("errors");
                        String message = errorJSON.optString("message");
                        String status_code = errorJSON.optString("status_code");

                        boolean show_in_dialog = false;
                        // A missing or non-boolean show_in_dialog leaves the flag false.
                        try {
                            show_in_dialog = errorJSON.getBoolean("show_in_dialog");
                        }catch (Exception e2){
                            MXLog.log("mxpush","[MXHttpClient] error json get show_in_dialog {} ",e2);
                            show_in_dialog =false;
                        }
                        if (TextUtils.isEmpty(message)) {
                            e = ErrorHandler.handleException(mContext, this.errorCode);
                            e.setSilent(requestParams.isSilent());
                        }
                        e.setStatusCode(status_code);
                        if (!TextUtils.isEmpty(message)) {
                            e.setMessage(message);
                        }
                        e.setShow_in_dialog(show_in_dialog);

                    } catch (Exception ex) {
                        e = ErrorHandler.handleException(mContext, this.errorCode);
                        e.setSilent(requestParams.isSilent());
                        MXLog.log("error", "[MXHttpClient] [request]errorCode is{} and json is {}", this.errorCode, jsonTxt);
                    }
                } else {
                    e = ErrorHandler.handleException(mContext, this.errorCode);
                    e.setSilent(requestParams.isSilent());
                    MXLog.log("error", "[MXHttpClient] [request]errorCode is{} and json is null", this.errorCode );
                }
            }
            return e;
        }

        try {
            // Reached for every status below 400 that was not turned into an error above, so 2xx
            // and 3xx codes other than 200 are parsed too.
            Object object = JSON.parseObject(jsonTxt, clazz);
            return object;
        } catch (Exception ex) {
            // When parsing fails, a body that is exactly the text 200 is returned as that string;
            // any other failure is rethrown to the caller.
            if(!"200".equals(jsonTxt)){
                MXLog.log("error", "[MXHttpClient] [request]parseObject error message is{} and json is {}", ex.getMessage(), jsonTxt);
                throw ex;
            }else{
                return jsonTxt;
            }
        }
    }
    /**
     * Logs the user out in this order: starts the push data service with true, clears the kit's
     * state, stops MQTT, reports the conflict with the given error to the kit, then stops the
     * WebSocket service. Both the 401 path without a token and a failed refresh call it, and
     * context must be non-null because stopService is called on it.
     */
    public static void kickOutUser(Context context, MXError mxError){
        MXLog.log("mxpush","[MXHttpClient] [kickOutUser]");
        PushDataHandleService.startService(context, true);
        MXKit.getInstance().clear(context);
        PushConnectService.startServiceToStopMqtt(context);
        MXKit.getInstance().callbackUserConflict(mxError);
        context.stopService(new Intent(context, WebSocketService.class));
    }
    /**
     * Builds and executes one request, sets errorCode from the status and returns the whole body
     * as a string, wrapped with status and headers for ajax requests. The connection manager is
     * shut down after each call, so connections are not reused between calls.
     */
    protected String requestServer(RequestParams requestParams)
            throws Exception {

        MXMethod requestMethod = requestParams.getRequestType();
        TreeMap<String, String> headers = requestParams.getHeaders();
        List<NameValuePair> params = requestParams.getParams();
        List<UploadFile> files = requestParams.getFiles();

        String httpUrl = null;
        if (requestParams.getHttpUrl() == null) {
            httpUrl = requestParams.getWbinterface().getFormatFace();
        } else {
            httpUrl = requestParams.getHttpUrl();
        }

        // Paths that start with neither http nor the server host get the host prepended, so a path
        // such as /api/v1/x becomes the configured host followed by /api/v1/x.
        if (!httpUrl.startsWith("http") && !httpUrl.startsWith(MXKit.getInstance().getKitConfiguration().getServerHost())) {
            httpUrl = MXKit.getInstance().getKitConfiguration().getServerHost() + httpUrl;
        }


        // The client is built from the final URL, whose port sets the scheme registry.
        HttpClient httpclient = getNewHttpClient(httpUrl);
        if (requestMethod == null) {
            requestMethod = MXMethod.GET;
        }
        HttpUriRequest httpRequestParams = null;

        //handle GET && DELETE request
        if (requestMethod == MXMethod.GET || requestMethod == MXMethod.DELETE) {
            // GET and DELETE carry params in the query string: pairs with null values are dropped,
            // values are URL-encoded in UTF-8 but keys are not, and the trailing separator is
            // removed. Example: /a?x=1 with b="c d" and e=null gives /a?x=1&b=c+d, and /a with
            // only e=null stays /a.
            String get_url = httpUrl;
            if (params != null && !params.isEmpty()) {
                StringBuilder sb = null;
                if (get_url.indexOf("?") != -1) {
                    sb = new StringBuilder(get_url + "&");
                } else {
                    sb = new StringBuilder(get_url + "?");
                }
                for (NameValuePair namValuePare : params) {
                    String key = namValuePare.getName();
                    String value = namValuePare.getValue();
                    if (value != null) {
                        sb.append(key
                                + "="
                                + URLEncoder.encode(value,
                                HTTP.UTF_8) + "&");
                    }
                }
                sb.deleteCharAt(sb.length() - 1);
                get_url = sb.toString();
                // httpUrl is updated too, so the DELETE built below and the later URL checks use
                // the query string.
                httpUrl = get_url;
            }
            // For DELETE this HttpGet is replaced by the HttpDelete created just below.
            httpRequestParams = new HttpGet(get_url);
        }
        //handle POST request
        if (requestMethod == MXMethod.POST) {
            httpRequestParams = new HttpPost(httpUrl);
        }
        //handle DELETE request.
        if (requestMethod == MXMethod.DELETE) {
            httpRequestParams = new HttpDelete(httpUrl);
        }
        //handle PUT request.
        if (requestMethod == MXMethod.PUT) {
            httpRequestParams = new HttpPut(httpUrl);
        }

        // Caller headers are added first, so an Authorization header given here stops the bearer
        // token from being added later.
        if (headers != null && headers.size() > 0) {
            Iterator<Map.Entry<String, String>> headerItor = headers.entrySet()
                    .iterator();
            while (headerItor.hasNext()) {
                Map.Entry<String, String> mapEntry = headerItor.next();
                httpRequestParams.addHeader(mapEntry.getKey(),
                        mapEntry.getValue());
            }
        }
        //handle POST && PUT request.
        if (requestMethod == MXMethod.POST || requestMethod == MXMethod.PUT) {
            HttpEntity entity;
            //handle uploading file request.
            if (files != null && files.size() > 0) {
                // A caller-supplied boundary selects browser-compatible mode with that boundary
                // and also skips the data_file_name parts; without one a default multipart entity
                // is used.
                String bd = requestParams.getBoundary();
                if (!TextUtils.isEmpty(bd)) {
                    entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, bd, null);
                } else {
                    entity = new MultipartEntity();
                }
                // Each file becomes a part named by its formId, or by the shared name
                // [uploading][]data when formId is empty.
                for (int i = 0; i < files.size(); i++) {
                    File file = files.get(i).getFile();
                    FileBody fb = new FileBody(file);
                    //set formId in UploadFile object, using this formId as httpPart name.
                    if(!TextUtils.isEmpty(files.get(i).getFormId())){
                        ((MultipartEntity) entity).addPart(files.get(i).getFormId(), fb);
                    }else{
                        ((MultipartEntity) entity).addPart("[uploading][]data", fb);
                    }
                    if (TextUtils.isEmpty(bd)) {// 如果没指定boundary，表示使用标准uploading上传
                        if (files.get(i).getFileName() != null && !"".equals(files.get(i).getFileName())) {

                            ((MultipartEntity) entity).addPart("[uploading][]data_file_name", new StringBody(files.get(i).getFileName(), Charset
                                    .forName(HTTP.UTF_8)));
                        }
                    }
                }
                //handle send normal http params(uploading).
                if (params != null) {
                    // Plain params join the multipart body as UTF-8 text parts after all file
                    // parts.
                    Iterator<NameValuePair> it = params.iterator();
                    while (it.hasNext()) {
                        NameValuePair valuePair = it.next();
                        String key = valuePair.getName();
                        String value = valuePair.getValue();
                        Log.e(key, value);

                        ((MultipartEntity) entity).addPart(
                                key,
                                new StringBody(value, Charset
                                        .forName(HTTP.UTF_8)));
                    }
                }
                //请求的contentType需要保存。(直接提交数据)
                if (!TextUtils.isEmpty(requestParams.getContentType())) {
                    httpRequestParams.setHeader("Content-Type", requestParams.getContentType());
                    httpRequestParams.setHeader("Accept", "*/*");
                }
            } else {
                if (!TextUtils.isEmpty(requestParams.getContentType())) {
                    httpRequestParams.setHeader("Content-Type", requestParams.getContentType());
                    httpRequestParams.setHeader("Accept", "*/*");
                }
                //handle send normal http params.
                String contentType = requestParams.getContentType() == null ? "" : requestParams.getContentType();

                // The body is chosen in this order: ajax JSON sends getParameters() as is; other
                // JSON builds an object from params; ajax text types send getParameters(); ajax
                // with no content type and non-empty getParameters() sends it raw; otherwise
                // params become a UTF-8 form body, or there is no body when params is null.
                if (requestParams.isAjax() && contentType.contains("application/json")) {
                    entity = new StringEntity(requestParams.getParameters(), HTTP.UTF_8);
                } else if (contentType.contains("application/json")) {
                    // JSONObject.put replaces earlier values, so with duplicate names only the
                    // last pair's value is sent.
                    org.json.JSONObject jsonParams = new org.json.JSONObject();
                    for(NameValuePair pair : params){
                        jsonParams.put(pair.getName(),pair.getValue());
                    }

                    entity = new StringEntity(jsonParams.toString(),HTTP.UTF_8);
                } else if (requestParams.isAjax() && !TextUtils.isEmpty(requestParams.getContentType()) && requestParams.getContentType().contains("text")) {
                    entity = new StringEntity(requestParams.getParameters(), HTTP.UTF_8);
                } else if (requestParams.isAjax() && ! TextUtils.isEmpty(requestParams.getParameters())
                        && TextUtils.isEmpty(contentType)) {
                    // requestParams.getContentType() equals ""
                    entity = new StringEntity(requestParams.getParameters(), HTTP.UTF_8);
                } else if (params != null) {
                    entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                } else {
                    entity = null;
                }

            }
            if (requestMethod == MXMethod.POST) {
                ((HttpPost) httpRequestParams).setEntity(entity);
            }

            if (requestMethod == MXMethod.PUT) {
                ((HttpPut) httpRequestParams).setEntity(entity);
            }
        }

        //set network info and domain info, 在session消息同步协议中禁用network-id
        if (!httpUrl.endsWith(MXInterface.USER_IDENTIFY.getFormatFace())
                && httpUrl.indexOf(MXInterface.CONVERSATION_MESSAGE_SYNC.getFormatFace()) == -1) {
            // -999 marks no explicit network id; the current identity's network id is used
            // instead, and no header is sent when no user is cached.
            if (requestParams.getRequestNetWorkID() != -999) {
                httpRequestParams.addHeader("NETWORK-ID", String.valueOf(requestParams.getRequestNetWorkID()));
            } else {
                UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
                if (userAccount != null) {
                    httpRequestParams.addHeader("NETWORK-ID", String.valueOf(userAccount.getCurrentIdentity().getNetwork_id()));
                }
            }
            // DOMAIN-ID is sent only for positive domain ids.
            int domainId = MXKit.getInstance().getCurrentDomainId(this.mContext);
            if (domainId > 0) {
                httpRequestParams.addHeader("DOMAIN-ID", String.valueOf(domainId));
            }
        }

        boolean debug = MXSharePreferenceEngine.isDebugEnable(mContext);
        UserToken userToken = null;
        // A failure reading the token is logged and the request goes out without an Authorization
        // header.
        try {
            userToken = MXPreferenceEngine.getInstance(mContext).getUserToken();
        } catch (Exception e) {
            MXLog.log("mxdebug", "[MXHttpClient][requestServer] get user token error {} ", e);
        }
        // hostPrefix is the configured host, but when the URL's scheme differs it is rebuilt with
        // the URL's scheme: a host configured with https and a URL starting http gives http: plus
        // the host's scheme-specific part, so both schemes count as the server. Any parse error
        // keeps the configured host.
        String hostPrefix = MXKit.getInstance().getKitConfiguration().getServerHost();
        try {
            URI serverHost = URI.create(MXKit.getInstance().getKitConfiguration().getServerHost());
            if (!httpUrl.startsWith(serverHost.getScheme().concat(":"))) {
                URI api_url = URI.create(httpUrl);
                hostPrefix = api_url.getScheme() + ":" + serverHost.getSchemeSpecificPart();
            }
        } catch (Exception e) {
            MXLog.log("mxdebug", "[MXHttpClient][requestServer] get hostPrefix error {} ", e);
        }

        //attach the bearer token to server requests other than the oauth2 interface
        if (httpUrl.startsWith(hostPrefix)
                && !httpUrl.endsWith(MXInterface.OAUTH2.getFormatFace()) && userToken != null && !TextUtils.isEmpty(userToken.getAccess_token())) {
            if (debug) {
                Log.e("MXHttpClient", "add header key Authorization");
            }
            // The bearer header is added only when the caller set no Authorization header of its
            // own.
            if(httpRequestParams.getHeaders("Authorization") == null || httpRequestParams.getHeaders("Authorization").length == 0){
                httpRequestParams.addHeader("Authorization", "Bearer " + userToken.getAccess_token());
            }
        }
        // Custom headers from the kit are appended after all others and are added even when a
        // header with the same name already exists.
        HashMap<String, String> customHeaders = MXKit.getInstance().getCustomHeaders(httpUrl);
        if(customHeaders != null && customHeaders.size() > 0){
            Iterator<Map.Entry<String, String>> headerItor = customHeaders.entrySet()
                    .iterator();
            while (headerItor.hasNext()) {
                Map.Entry<String, String> mapEntry = headerItor.next();
                String key = mapEntry.getKey();
                String value = mapEntry.getValue();
                MXLog.log("error","[HTTPCLIENT]key: {} value： {}",key,value);
                httpRequestParams.addHeader(key,value);
            }
        }

        if (debug) {
            Log.e("MXHttpClient", "url=" + httpUrl);
        }

        if (httpUrl.contains("/api/v1/conversations")) {
            MXLog.log("mxdebug", "[mesage_send]sent to server:" + httpUrl);
        }

        HttpLog.logHttpCRequest("HttpClient", httpRequestParams,
                httpclient.getParams());

        // Blocking call; errorCode is set only when it returns, so a thrown exception leaves the
        // previous status in the field.
        HttpResponse response = httpclient.execute(httpRequestParams);
        elapsedTime = LogHelper.elapsedMillis(requestStart);

        this.errorCode = response.getStatusLine().getStatusCode();

        elapsedTime = LogHelper.elapsedMillis(requestStart);
        if (debug) {
            Log.v("MXHttpClient", "code==============" + this.errorCode);
        }
        HttpEntity responseEntity = response.getEntity();
        // A response without an entity yields an empty body string.
        InputStream is = responseEntity == null ? null : responseEntity.getContent();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] data = new byte[8192];
        int count = -1;
        try {
            while (is != null && (count = is.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                outputStream.close();
            } catch (Exception e) {
                MXLog.log("mxdebug", "[MXHttpClient][requestServer] get outputStream error {} ", e);
            }
            // Runs in finally, so this client's connections are closed whether or not reading the
            // body succeeded.
            httpclient.getConnectionManager().shutdown();
        }

        // Decoded with the platform default charset, not the charset declared by the response.
        String responseString = new String(outputStream.toByteArray());

        if (debug)
            MXLog.v("[MXGzipHttpClient]", "response json=\n" + responseString);
        // For ajax the result is a JSON object with status, data holding the raw body, and
        // headers; repeated header names keep only the last value.
        if (requestParams.isAjax()) {
            JSONObject result = new JSONObject();
            result.put("status", this.errorCode);
            result.put("data", responseString);
            Header[] allHeaders = response.getAllHeaders();
            JSONObject headerObject = new JSONObject();
            for (Header h : allHeaders) {
                headerObject.put(h.getName(), h.getValue());
            }
            result.put("headers", headerObject);
            responseString = result.toJSONString();
            MXLog.log("error","[httpRequestParams.isAjax]JSON:{}", responseString);
        }
        LogHelper.traceHttp("HttpClient", httpRequestParams, httpclient.getParams(), response, responseString, elapsedTime);
        return responseString;
    }

    /**
     * Builds a client with the kit's timeouts, buffer size, redirect setting and user agent, over
     * a thread-safe connection manager whose https scheme uses an SSL factory built from the kit's
     * trust store with strict hostname checking. If any step of that setup throws, the catch
     * builds a plain DefaultHttpClient with the same parameters but without the custom scheme
     * registry.
     */
    protected HttpClient getNewHttpClient(String httpUrl) {

        int port = 0;

        //拦截vpn
        MXKit.getInstance().getKitConfiguration().isVpnEnable(mContext);
        DefaultHttpClient client = null;
        try {
            SSLSocketFactory sf = new MXSSLSocketFactory(KeyStoreUtils.getTrustStore(mContext));
            sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params,
                    HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpConnectionParams.setConnectionTimeout(params, MXKit
                    .getInstance().getKitConfiguration().getConntimeout());
            HttpConnectionParams.setSoTimeout(params, MXKit.getInstance()
                    .getKitConfiguration().getSotimeout());
            HttpConnectionParams.setSocketBufferSize(params, MXKit
                    .getInstance().getKitConfiguration().getBuffsize());
            HttpClientParams.setRedirecting(params, MXKit.getInstance()
                    .getKitConfiguration().isSupportredirect());
            try {
                params.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
                        MXKit.getInstance().getKitConfiguration()
                                .getConntimeout());
            } catch (Exception e) {
                MXLog.log("mxdebug", "[MXHttpClient] [getNewHttpClient] timeout erro {} ", e);
            }
            Uri uri = Uri.parse(httpUrl);
            uri.getHost();

            port = uri.getPort();

            // Without an explicit port the scheme default is used: a URL starting https gives 443,
            // anything else 80. Both http and https are then registered on that same port.
            if (port == -1) {
                if (httpUrl.startsWith("https")) {
                    port = 443;
                } else {
                    port = 80;
                }
            }
            // 设置线程池
            addMXUseAgent(params);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), port));
            schemeRegistry.register(new Scheme("https", sf, port));
            ClientConnectionManager cm = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            client = new DefaultHttpClient(cm, params);
            // With VPN enabled the current login name is set on the client's params through
            // addProxyHeader().
            if(MXKit.getInstance().getKitConfiguration().isVpnEnable(mContext)){
                addProxyHeader(params);
            }else{
                //判断需要Init和tunnel-use
                if(MXKit.getInstance().getKitConfiguration().isVpnEnable(mContext) && MXKit.getInstance().getVpnInitTask() != null){
                    MXKit.getInstance().getVpnInitTask().execute(mContext, new MXAppLauncher.MXTaskExecuteListener() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onFail(MXError error) {

                        }
                    });
                }

            }
        } catch (Exception e) {
            // The fallback repeats the same timeout, charset, redirect and user agent settings so
            // a failed SSL setup still yields a configured client.
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params,
                    HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpConnectionParams.setConnectionTimeout(params, MXKit
                    .getInstance().getKitConfiguration().getConntimeout());
            HttpConnectionParams.setSoTimeout(params, MXKit.getInstance()
                    .getKitConfiguration().getSotimeout());
            HttpConnectionParams.setSocketBufferSize(params, MXKit
                    .getInstance().getKitConfiguration().getBuffsize());
            HttpClientParams.setRedirecting(params, MXKit.getInstance()
                    .getKitConfiguration().isSupportredirect());
            try {
                params.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
                        MXKit.getInstance().getKitConfiguration()
                                .getConntimeout());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            addMXUseAgent(params);
            client = new DefaultHttpClient(params);
            if(MXKit.getInstance().getKitConfiguration().isVpnEnable(mContext)){
                addProxyHeader(params);
            }
        }
        return client;
    }

    /**
     * Applied to the main client and the fallback client alike, so every request carries the kit's
     * user agent.
     */
    protected void addMXUseAgent(HttpParams params) {
        params.setParameter(CoreProtocolPNames.USER_AGENT,
                MXKit.getInstance().getUseragent());

    }

    /**
     * Puts the login name under the Tunnel-Use key in the client params rather than as a request
     * header; nothing is set when no user is cached.
     */
    protected void addProxyHeader(HttpParams params) {
        UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
        if (userAccount != null) {
            params.setParameter("Tunnel-Use", userAccount.getLogin_name());
        }
    }
}
