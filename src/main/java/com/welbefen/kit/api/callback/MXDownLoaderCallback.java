package com.welbefen.kit.api.callback;

/** Progress of a download started through the public API. */
public interface MXDownLoaderCallback {

    void onStart();

    void onError(String errorMsg);

    void onProgress(long current, long total);

    void onCompelte();
}
