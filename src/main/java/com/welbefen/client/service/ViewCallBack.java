package com.welbefen.client.service;

import android.content.Context;

import com.welbefen.kit.api.bean.MXError;

/**
 * Receives the result of a client service call. Both callbacks do nothing unless overridden.
 */
public class ViewCallBack {

    protected Context mContext;

    public ViewCallBack(Context context) {
        this.mContext = context;
    }

    public void success(Object result) {
    }

    public void failure(MXError error) {
    }
}
