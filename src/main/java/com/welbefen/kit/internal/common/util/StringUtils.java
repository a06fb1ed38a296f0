package com.welbefen.kit.internal.common.util;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * Removes trailing whitespace (including line breaks); null stays null.
     */
    public static String trimRight(String text) {
        if (text == null) {
            return null;
        }
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(0, end);
    }
}
