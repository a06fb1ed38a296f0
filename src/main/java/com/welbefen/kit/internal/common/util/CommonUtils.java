package com.welbefen.kit.internal.common.util;

import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * Text helpers.
 */
public class CommonUtils {

    /**
     * The first web address found in the text, null when there is none.
     */
    public static String getFirstURLFromTextContent(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }
}
