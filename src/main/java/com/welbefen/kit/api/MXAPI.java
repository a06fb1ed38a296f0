/*
 * Serves as the app's entry point into the kit as one lazily created instance that keeps the
 * application context. currentUser reads the cached account and copies its current identity into
 * an MXCurrentUser. Key/values go through MXSharePreferenceUtils, and the desktop-login and
 * screen-orientation flags are stored there as per-account string keys. Sharing to a chat or to
 * the circle first parks the content in MXContext and then opens the screen that picks it up. chat
 * chains two service calls, a login-name lookup and then conversation creation. invokeRequest
 * builds RequestParams on the caller's thread, runs the request on the global thread pool and
 * posts the outcome back to the main thread.
 */
package com.welbefen.kit.api;

import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.MXCurrentUser;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.callback.MXApiCallback;
import com.welbefen.kit.api.callback.MXRequestCallBack;
import com.welbefen.kit.core.concurrent.ThreadPoolManager;
import com.welbefen.kit.helper.ThreadHelper;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.UserIdentity;
import com.welbefen.kit.internal.common.bean.UploadFile;
import com.welbefen.kit.internal.common.bean.WBPersonPO;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.sp.MXSharePreferenceUtils;
import com.welbefen.kit.internal.common.util.AESUtil;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.MXContext;
import com.welbefen.kit.internal.core.MXMethod;
import com.welbefen.kit.internal.core.RequestParams;
import com.welbefen.kit.internal.core.http.MXHttpClient;
import com.welbefen.kit.internal.core.service.ConversationService;
import com.welbefen.kit.internal.core.service.WBUserService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.internal.im.ConversationSelecterActivity;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The kit's public API for the app: the current user, app key/values, notifications, and handing
 * shared content to a chat, the work circle or mail.
 */
public class MXAPI {

    /**
     * Created by the first getInstance call. The Context given to later calls is ignored.
     */
    private static MXAPI instance;

    private final Context context;

    private MXAPI(Context context) {
        // Keeping the application context means the long-lived singleton does not hold on to a
        // caller's activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized MXAPI getInstance(Context context) {
        if (instance == null) {
            instance = new MXAPI(context);
        }
        return instance;
    }

    /** The logged-in user, or null when nobody is logged in. */
    public MXCurrentUser currentUser() {
        UserAccount account = MXCacheManager.getInstance().getCurrentUser();
        // Returns null both when nobody is cached and when the account has no current identity.
        if (account == null || account.getCurrentIdentity() == null) {
            return null;
        }
        UserIdentity identity = account.getCurrentIdentity();
        MXCurrentUser user = new MXCurrentUser();
        user.setId(identity.getId());
        user.setAccountId(String.valueOf(account.getAccount_id()));
        user.setLoginName(account.getLogin_name());
        user.setNetworkName(identity.getNetwork_name());
        return user;
    }

    /** An object the kit saved under the key (WBSysUtils' object store), or null. */
    public static Object readObj(String key) {
        return WBSysUtils.readObj(key);
    }

    /** A 16-character key made from the current time (milliseconds, zero-padded). */
    public String getRawKeyByTime() {
        // Example: 1234567890123 has 13 digits, so three '0's are appended to give
        // "1234567890123000". substring(0, 16) also cuts off any digits past 16.
        String time = String.valueOf(System.currentTimeMillis());
        StringBuilder key = new StringBuilder(time);
        while (key.length() < 16) {
            key.append('0');
        }
        return key.substring(0, 16);
    }

    public String getValue(Context context, String key) {
        // Returns null when the key has never been saved.
        return new MXSharePreferenceUtils(context).getString(key, null);
    }

    public void saveKeyValue(Context context, String key, String value) {
        new MXSharePreferenceUtils(context).saveString(key, value);
    }

    /** Whether web pages of the account turn with the device. */
    public boolean getScreenOrientation(Context context, int accountId) {
        // parseBoolean is true only for "true", ignoring case. A missing key gives null, which
        // parses to false.
        return Boolean.parseBoolean(getValue(context, "mx_web_auto_screen_" + accountId));
    }

    /**
     * Whether phone notifications stay on while the account is logged in on a desktop client (set
     * from the desktop's online state and the user's mute choice).
     */
    public boolean getDesktopLoginStatus(Context context, String accountId) {
        // Defaults to true: only a stored "false" turns it off, and a missing key counts as on.
        // The getter takes the account id as a String and the setter takes an int, so both build
        // the same key only when the string is the decimal form of that int.
        return !"false".equals(getValue(context, "mx_desktop_login_status_" + accountId));
    }

    public void setDesktopLoginStatus(Context context, int accountId, boolean status) {
        saveKeyValue(context, "mx_desktop_login_status_" + accountId, String.valueOf(status));
    }

    public Uri getNotifySound(Context context) {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    public void clearAppNotification(Context context) {
        // cancelAll removes every notification this app has posted, not only the kit's own.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /** Deletes the decrypted copies of the web apps' scripts. */
    public void deleteJsDecryptFiles() {
        // getCacheRoot is set by initAPPDataDir on the configuration, so that must have run first.
        deleteTree(new File(MXKit.getInstance().getKitConfiguration().getCacheRoot(), "jsdecrypt"));
    }

    /**
     * Works depth first because File.delete removes only empty folders. listFiles returns null for
     * a plain file or a missing path, and then only delete is tried. Failed deletes are not
     * reported.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    public void copyLink(Context context, String url) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
        WBSysUtils.toast(context, R.string.mx_toast_link_copied, Toast.LENGTH_SHORT);
    }

    /** Encrypts the text with the key, bound to the app's package. */
    public String encryptString(String aesKey, String appPackage, String text) {
        // The package is prefixed before encrypting, e.g. package "a.b" and text "hi" are
        // encrypted as "a.b:hi".
        return AESUtil.encrypt(aesKey, appPackage + ":" + text);
    }

    public void shareTextToChat(Context context, String text) {
        // The type code, passed as app2app_data_type, tells the picker how to read the held
        // content: 0 text, 1 one image Uri, 2 a list of images, 7 one file URL, 8 a list of files.
        shareToChat(context, text, 0);
    }

    public void shareImageToChat(Context context, Uri uri) {
        shareToChat(context, uri, 1);
    }

    public void shareImagesToChat(Context context, List uris) {
        shareToChat(context, uris, 2);
    }

    public void shareFileToChat(Context context, String fileUrl) {
        shareToChat(context, fileUrl, 7);
    }

    public void shareFilesToChat(Context context, List uris) {
        shareToChat(context, uris, 8);
    }

    /** Holds the content and lets the user pick the conversation that receives it. */
    private void shareToChat(Context context, Object content, int type) {
        // The content is parked before the activity starts, so it is already there when the picker
        // opens.
        MXContext.getInstance().setHoldedShareContent(content);
        Intent intent = new Intent(context, ConversationSelecterActivity.class);
        intent.putExtra("app2app_data_type", type);
        intent.putExtra("is_need_share_confirm", true);
        // NEW_TASK is required to start an activity from a non-activity Context, such as the
        // application context this class keeps.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Unlike the chat variants, no type code is passed; the circle receives the held object as it
     * is.
     */
    public void shareTextToCircle(Context context, String text) {
        shareToCircle(context, text);
    }

    public void shareImageToCircle(Context context, Uri uri) {
        shareToCircle(context, uri);
    }

    public void shareImagesToCircle(Context context, List uris) {
        shareToCircle(context, uris);
    }

    public void shareFileToCircle(Context context, String fileUrl) {
        shareToCircle(context, fileUrl);
    }

    public void shareFilesToCircle(Context context, List uris) {
        shareToCircle(context, uris);
    }

    /** Holds the content and opens the work circle, where it is posted. */
    private void shareToCircle(Context context, Object content) {
        MXContext.getInstance().setHoldedShareContent(content);
        MXUIEngine.getInstance().switchToCircle(context, -1);
    }

    /** Hands the attachment to a mail app. */
    public void shareToMail(Context context, Uri uri) {
        Intent send = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle mail.
        send.setType("message/rfc822");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        Intent chooser = Intent.createChooser(send, null);
        // The flag goes on the chooser because the chooser is the intent that gets started.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Opens a chat with the people of the given login names: looks them up, creates the
     * conversation on the server and enters it.
     */
    public void chat(final String[] loginNames, final MXApiCallback callback) {
        // onLoading is called right away, on the caller's thread, before any lookup starts.
        callback.onLoading();
        new WBUserService().getSyncUserIdsFromLoginnames(new WBViewCallBack(context) {
            @Override
            public void success(Object obj) {
                List<String> ids = new ArrayList<String>();
                // The lookup result is cast unchecked to a list of WBPersonPO, each of whose ids
                // becomes a string.
                for (WBPersonPO person : (List<WBPersonPO>) obj) {
                    ids.add(String.valueOf(person.getId()));
                }
                // No matching person is treated as a failure with no error, which the outer
                // failure below turns into the user-not-found message.
                if (ids.isEmpty()) {
                    failure(null);
                    return;
                }
                // The ids are joined with commas, e.g. 12 and 34 become "12,34".
                new ConversationService().createNewConversationWithOutMessage(TextUtils.join(",", ids), new WBViewCallBack(context) {
                    @Override
                    public void success(Object conversation) {
                        Conversation created = (Conversation) conversation;
                        // Stamps the current identity's id on the conversation before it is
                        // stored. It is then saved locally and only after that entered by its id,
                        // with onSuccess called last.
                        created.setCurrent_user_id(MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getId());
                        DBStoreHelper.getInstance(context).updateConversation(created, true);
                        MXUIEngine.getInstance().getChatManager().autoEnterChat(context, created.getConversation_id());
                        callback.onSuccess();
                    }

                    @Override
                    public void failure(MXError error) {
                        callback.onFail(error);
                    }
                });
            }

            @Override
            public void failure(MXError error) {
                // A null error comes from the empty-list case above or from the service. Either
                // way it is reported as user not found.
                if (error == null) {
                    error = new MXError();
                    error.setMessage(context.getString(R.string.mx_error_user_not_found));
                }
                callback.onFail(error);
            }
        }, loginNames);
    }

    /**
     * Sends a request to the kit's server (a path is taken below the configured server host) with
     * the user's token, off the main thread. The reply body goes to onSuccess as text, an HTTP or
     * network error to onFailure; both on the main thread. Files are local paths, sent as a
     * multipart upload.
     */
    public void invokeRequest(String method, String path, List<NameValuePair> params,
            Map<String, String> headers, List<String> fileUrls, MXRequestCallBack callBack) {
        // Requests made through this overload are never silent.
        invokeRequest(method, path, params, headers, fileUrls, false, callBack);
    }

    public void invokeRequest(MXHttpRequestInfo requestInfo, MXRequestCallBack callBack) {
        invokeRequest(requestInfo.getMethod(), requestInfo.getRequestUrl(), requestInfo.getParams(),
                requestInfo.getHeaders(), requestInfo.getFileUrls(), requestInfo.isSilent(), callBack);
    }

    private void invokeRequest(String method, String path, List<NameValuePair> params,
            Map<String, String> headers, List<String> fileUrls, boolean silent, final MXRequestCallBack callBack) {
        final RequestParams requestParams = new RequestParams();
        // Locale.US keeps upper-casing independent of the device language, e.g. "post" becomes
        // "POST". An unknown name makes Enum.valueOf throw IllegalArgumentException, and a null
        // method throws NullPointerException, both on the caller's thread before anything is
        // queued.
        requestParams.setRequestType(MXMethod.valueOf(method.toUpperCase(Locale.US)));
        requestParams.setHttpUrl(path);
        requestParams.setParams(params);
        requestParams.setSilent(silent);
        // With null headers none are set; otherwise each map entry becomes one BasicHeader.
        if (headers != null) {
            List<Header> headerList = new ArrayList<Header>();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                headerList.add(new BasicHeader(header.getKey(), header.getValue()));
            }
            requestParams.setHeaders(headerList.toArray(new Header[0]));
        }
        if (fileUrls != null) {
            List<UploadFile> files = new ArrayList<UploadFile>();
            for (String fileUrl : fileUrls) {
                File file = new File(fileUrl.startsWith("file://") ? fileUrl.substring(7) : fileUrl);
                files.add(new UploadFile(file.getName(), file));
            }
            requestParams.setFiles(files);
        }
        // The network call runs on the global pool so the caller's thread, often the main thread,
        // is not blocked.
        ThreadPoolManager.getGlobalThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                RawBodyHttpClient client = new RawBodyHttpClient();
                Object result;
                try {
                    result = client.request(context, requestParams);
                } catch (Exception e) {
                    // A 2xx/3xx body that is not JSON (plain text) fails the client's parse; it
                    // is still the reply.
                    if (client.isSuccess()) {
                        // Leaving result without an MXError makes the main-thread step deliver
                        // body through onSuccess.
                        result = null;
                    } else {
                        MXError error = ErrorHandler.handleException(context, null, e);
                        // The error carries the request's silent flag to onFailure.
                        error.setSilent(requestParams.isSilent());
                        result = error;
                    }
                }
                final Object outcome = result;
                // body is null when requestServer never returned, for example on a network
                // failure.
                final String body = client.body;
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Any MXError, whether the client returned it or the catch built it, goes
                        // to onFailure. Anything else, including null, delivers the raw body text
                        // rather than the parsed result.
                        if (outcome instanceof MXError) {
                            callBack.onFailure((MXError) outcome);
                        } else {
                            callBack.onSuccess(body);
                        }
                    }
                });
            }
        });
    }

    /** The kit's HTTP client, keeping the reply body as text. */
    private static class RawBodyHttpClient extends MXHttpClient {

        /**
         * Set by the override below and read by invokeRequest after request returns.
         */
        String body;

        @Override
        protected String requestServer(RequestParams requestParams) throws Exception {
            // The text is kept before the parent's parsing can throw, so a reply that is not JSON
            // is not lost.
            body = super.requestServer(requestParams);
            return body;
        }

        boolean isSuccess() {
            // Counts as success when a body arrived and errorCode, kept by MXHttpClient, is below
            // 400.
            return body != null && errorCode < 400;
        }
    }
}
