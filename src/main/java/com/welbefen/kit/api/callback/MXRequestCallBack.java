package com.welbefen.kit.api.callback;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.common.util.WBSysUtils;

/**
 * The outcome of MXAPI.invokeRequest, on the main thread: the reply body as text, or the error.
 * By default a failure shows the error's message unless the error is silent.
 */
public abstract class MXRequestCallBack {

    private final Context context;

    public MXRequestCallBack(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void onSuccess(String response);

    public void onFailure(MXError error) {
        if (error == null || error.isSilent() || TextUtils.isEmpty(error.getMessage()) || context == null) {
            return;
        }
        WBSysUtils.toast(context, error.getMessage(), Toast.LENGTH_SHORT);
    }
}
