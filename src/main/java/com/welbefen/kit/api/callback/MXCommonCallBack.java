package com.welbefen.kit.api.callback;

/** Receives the result of a kit task (e.g. the cached file of an image) or its error. */
public interface MXCommonCallBack {

    void onSuccess(Object result);

    void mxError(Object mxError);
}
