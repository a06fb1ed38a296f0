package com.welbefen.kit.api.callback;

import com.welbefen.kit.api.bean.MXError;

/** Progress of a public API call: started, done, or failed with an error. */
public interface MXApiCallback {

    void onLoading();

    void onSuccess();

    void onFail(MXError error);
}
