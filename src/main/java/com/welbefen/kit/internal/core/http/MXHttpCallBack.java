package com.welbefen.kit.internal.core.http;

import android.content.Context;

import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.core.service.WBViewCallBack;

/**
 * Receives the outcome of one MXHttpClientAsync call: the parsed reply or an MXError. The view
 * callback supplies the context the request runs with.
 */
public abstract class MXHttpCallBack {

    protected WBViewCallBack mCallBack;

    public void setViewCallBack(WBViewCallBack callBack) {
        this.mCallBack = callBack;
    }

    public Context getContext() {
        return mCallBack == null ? null : mCallBack.getContext();
    }

    public abstract void success(Object data);

    public abstract void failure(MXError error);
}
