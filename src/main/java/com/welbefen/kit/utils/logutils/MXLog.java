/*
 * Thin wrappers over android.util.Log, plus a placeholder formatter that logs at info level.
 */
package com.welbefen.kit.utils.logutils;

import android.util.Log;

/**
 * The kit's log. log(tag, format, args) fills each "{}" of the format with the next argument.
 */
public class MXLog {

    public static void log(String tag, String format, Object... args) {
        StringBuilder text = new StringBuilder();
        int from = 0;
        // Each argument fills the next "{}". Extra arguments are dropped, and placeholders with no
        // argument stay as written; for example, format "id={} n={}" with the single argument 7
        // logs "id=7 n={}".
        for (Object arg : args) {
            int at = format.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            text.append(format, from, at).append(arg);
            from = at + 2;
        }
        // The text after the last filled placeholder is appended as it stands. With no arguments,
        // the whole format is logged unchanged.
        Log.i(tag, text.append(format.substring(from)).toString());
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
