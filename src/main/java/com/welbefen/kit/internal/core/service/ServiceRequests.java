package com.welbefen.kit.internal.core.service;

import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.core.MXInterface;
import com.welbefen.kit.internal.core.MXMethod;
import com.welbefen.kit.internal.core.RequestParams;
import com.welbefen.kit.internal.core.http.MXHttpCallBack;
import com.welbefen.kit.internal.core.http.MXHttpClientAsync;

import org.apache.http.NameValuePair;

import java.util.List;

/** Sends one request of a service through MXHttpClientAsync, in the view callback's context. */
class ServiceRequests {

    /** Sends the request; a null handler passes the reply or error straight to the view callback. */
    static void send(MXMethod method, MXInterface face, String url, List<NameValuePair> params,
            final WBViewCallBack viewCallBack, MXHttpCallBack handler) {
        RequestParams requestParams = new RequestParams();
        requestParams.setRequestType(method);
        requestParams.setWbinterface(face);
        requestParams.setHttpUrl(url);
        requestParams.setParams(params);
        if (handler == null) {
            handler = new MXHttpCallBack() {
                @Override
                public void success(Object data) {
                    viewCallBack.success(data);
                }

                @Override
                public void failure(MXError error) {
                    viewCallBack.failure(error);
                }
            };
        }
        handler.setViewCallBack(viewCallBack);
        new MXHttpClientAsync(handler).execute(requestParams);
    }
}
