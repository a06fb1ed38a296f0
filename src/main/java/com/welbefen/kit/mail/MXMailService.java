package com.welbefen.kit.mail;

import android.content.Context;

import com.welbefen.kit.internal.core.service.WBViewCallBack;

/**
 * Server calls of the mail part. This build registers no Exchange push with the server, so
 * logging out of it has nothing to undo and succeeds at once.
 */
public class MXMailService {

    private static MXMailService instance;

    public static synchronized MXMailService getInstance() {
        if (instance == null) {
            instance = new MXMailService();
        }
        return instance;
    }

    public void logoutExchangeService(Context context, WBViewCallBack callBack) {
        if (callBack != null) {
            callBack.success(null);
        }
    }
}
