/*
 * Builds form parameters for device registration and for answers to pending requests. Each call
 * goes to ServiceRequests.send with no handler, so the view callback receives the raw reply or
 * error.
 */
package com.welbefen.kit.internal.core.service;

import com.welbefen.kit.internal.core.MXInterface;
import com.welbefen.kit.internal.core.MXMethod;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Device registration for notifications, and answers to pending requests (approve/reject). */
public class WBNotificationService {

    /**
     * Each argument becomes one form field, passed as given, and the platform field is always
     * "android".
     */
    public void registerCurrentDevice(String deviceUid, String pushToken, String serial, String osVersion,
            String fingerprint, String model, String appVersion, WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("device_uuid", deviceUid));
        params.add(new BasicNameValuePair("push_token", pushToken));
        params.add(new BasicNameValuePair("serial", serial));
        params.add(new BasicNameValuePair("os_version", osVersion));
        params.add(new BasicNameValuePair("fingerprint", fingerprint));
        params.add(new BasicNameValuePair("model", model));
        params.add(new BasicNameValuePair("app_version", appVersion));
        params.add(new BasicNameValuePair("platform", "android"));
        ServiceRequests.send(MXMethod.POST, MXInterface.DEVICE_REGISTER, null, params, callBack, null);
    }

    public void applyRequest(int requestId, int messageId, WBViewCallBack callBack) {
        answerRequest(MXInterface.REQUEST_APPLY, requestId, messageId, callBack);
    }

    public void rejectRequest(int requestId, int messageId, WBViewCallBack callBack) {
        answerRequest(MXInterface.REQUEST_REJECT, requestId, messageId, callBack);
    }

    /**
     * Apply and reject differ only in the interface. The request id is formatted into that
     * interface's URL pattern, the message id is sent in the body, and both use PUT.
     */
    private void answerRequest(MXInterface face, int requestId, int messageId, WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("message_id", String.valueOf(messageId)));
        ServiceRequests.send(MXMethod.PUT, face, String.format(face.getFormatFace(), requestId), params, callBack, null);
    }
}
