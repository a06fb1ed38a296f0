package com.welbefen.kit.internal.common.util;

import android.text.TextUtils;

import com.welbefen.kit.MXKit;

/**
 * URL helpers for addresses the server hands out.
 */
public class MXUrlUtils {

    /**
     * Makes a server-relative address absolute by putting the server host in front of it.
     * Addresses with a scheme (http://, file://, content://...) and data: URIs are returned
     * unchanged, as are null and empty ones.
     */
    public static String inspectUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://") || url.startsWith("data:")) {
            return url;
        }
        String host = MXKit.getInstance().getKitConfiguration().getServerHost();
        if (host.endsWith("/") && url.startsWith("/")) {
            return host + url.substring(1);
        }
        if (!host.endsWith("/") && !url.startsWith("/")) {
            return host + "/" + url;
        }
        return host + url;
    }
}
