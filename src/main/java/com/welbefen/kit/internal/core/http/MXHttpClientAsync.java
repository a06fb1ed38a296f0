/*
 * Sends one HTTP request per execute call on a shared thread pool and delivers the outcome on the
 * main thread. The background step turns any thrown exception into an MXError. As a result,
 * failure hears both the errors MXHttpClient returns and the exceptions it throws, and success
 * gets every other result.
 */
package com.welbefen.kit.internal.core.http;

import android.os.Handler;
import android.os.Looper;

import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.core.RequestParams;
import com.welbefen.kit.utils.logutils.MXLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs MXHttpClient.request on a background thread and hands the result to the callback on the
 * main thread: an MXError goes to failure, anything else to success.
 */
public class MXHttpClientAsync {

    /**
     * Shared by all instances: a cached pool starts threads as needed and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final MXHttpCallBack callBack;

    public MXHttpClientAsync(MXHttpCallBack callBack) {
        this.callBack = callBack;
    }

    public void execute(final RequestParams... params) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    // Only the first RequestParams is sent. The context is null when no view
                    // callback was set on the callback.
                    result = new MXHttpClient().request(callBack.getContext(), params[0]);
                } catch (Exception e) {
                    MXLog.log("error", "[MXHttpClientAsync] request failed {}", e);
                    MXError error = new MXError();
                    error.setMessage(e.getMessage());
                    // The error carries the request's silent flag on to failure.
                    error.setSilent(params[0].isSilent());
                    result = error;
                }
                final Object data = result;
                // A new Handler on the main looper, so success and failure run on the UI thread
                // whichever pool thread did the work.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (data instanceof MXError) {
                            callBack.failure((MXError) data);
                        } else {
                            callBack.success(data);
                        }
                    }
                });
            }
        });
    }
}
