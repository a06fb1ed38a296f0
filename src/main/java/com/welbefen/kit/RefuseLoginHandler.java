package com.welbefen.kit;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.common.util.WBSysUtils;

/** Tells the user why the server refused the login (e.g. a failed token refresh). */
public class RefuseLoginHandler {

    public static void handleRefuseLogin(Context context, MXError error) {
        if (context != null && error != null && !TextUtils.isEmpty(error.getMessage()) && !error.isSilent()) {
            WBSysUtils.toast(context, error.getMessage(), Toast.LENGTH_LONG);
        }
    }
}
