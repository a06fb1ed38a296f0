package com.welbefen.kit.internal.common.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;

import com.welbefen.kit.ui.widget.skin.MXThemeSkinPreferenceUtil;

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

    /**
     * True for a mainland mobile number: 11 digits starting 13-19, optionally after +86 or 86.
     */
    public static boolean checkMobileNumber(String number) {
        return number != null && number.trim().matches("(\\+?86)?1[3-9]\\d{9}");
    }

    /**
     * Whether the text holds a web address.
     */
    public static boolean checkLink(String text) {
        return text != null && Patterns.WEB_URL.matcher(text).find();
    }

    /**
     * A stored message text (HTML; line breaks kept) for display.
     */
    public static Spanned textToHtml(String text) {
        return Html.fromHtml(text == null ? "" : text.replace("\n", "<br>"));
    }

    /**
     * A text typed by the user (not yet stored by the server) for display: shown as it is.
     */
    public static CharSequence parseContent(String text) {
        return text == null ? "" : text;
    }

    /**
     * The plain text of HTML.
     */
    public static String html2Text(String html) {
        return html == null ? null : Html.fromHtml(html).toString();
    }

    /**
     * The text as HTML with each occurrence of the condition (ignoring case) from index start on
     * in the theme color; empty when the condition does not occur.
     */
    public static String buildConditionHighlight(Context context, StringBuilder text, String condition, int start) {
        if (text == null || TextUtils.isEmpty(condition)) {
            return "";
        }
        String source = text.toString();
        String lower = source.toLowerCase();
        String key = condition.toLowerCase();
        int hit = lower.indexOf(key, start);
        if (hit == -1) {
            return "";
        }
        String color = MXThemeSkinPreferenceUtil.getCurrentThemeColor(context);
        StringBuilder html = new StringBuilder();
        int from = 0;
        while (hit != -1) {
            html.append(TextUtils.htmlEncode(source.substring(from, hit)));
            html.append("<font color=\"").append(color).append("\">")
                    .append(TextUtils.htmlEncode(source.substring(hit, hit + key.length()))).append("</font>");
            from = hit + key.length();
            hit = lower.indexOf(key, from);
        }
        html.append(TextUtils.htmlEncode(source.substring(from)));
        return html.toString();
    }
}
