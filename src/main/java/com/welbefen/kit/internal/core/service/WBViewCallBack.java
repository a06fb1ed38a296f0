package com.welbefen.kit.internal.core.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.common.util.WBSysUtils;

/**
 * The screen's side of a service call. With showProgress it shows a progress dialog until the
 * result arrives; success does nothing more by default, and failure toasts the error's message
 * unless the error is silent.
 */
public class WBViewCallBack {

    protected Context      mContext;
    /** The same context as mContext, under the name some callers use. */
    protected Context      context;
    private ProgressDialog progressDialog;

    public WBViewCallBack(Context context) {
        this.mContext = context;
        this.context = context;
    }

    public WBViewCallBack(Context context, final boolean showProgress, final String title, final String message) {
        this.mContext = context;
        this.context = context;
        if (showProgress && context instanceof Activity) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    progressDialog = ProgressDialog.show(mContext, title, message, true, false);
                }
            });
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void success(Object obj) {
        dismissProgress();
    }

    public void failure(final MXError error) {
        dismissProgress();
        if (error == null || error.isSilent() || TextUtils.isEmpty(error.getMessage()) || mContext == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                WBSysUtils.toast(mContext, error.getMessage(), Toast.LENGTH_SHORT);
            }
        });
    }

    private void dismissProgress() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
