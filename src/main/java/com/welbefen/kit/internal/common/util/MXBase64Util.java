package com.welbefen.kit.internal.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 helpers for values carried in URLs.
 */
public class MXBase64Util {

    /** The UTF-8 text of a URL-safe Base64 value (padding optional). */
    public static String decodeUrl(String value) throws UnsupportedEncodingException {
        return new String(Base64.decode(value, Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8");
    }
}
