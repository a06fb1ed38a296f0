package com.welbefen.kit.utils.logutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Sets the kit's logging up at start: detailed HTTP logs only in a debuggable build.
 */
public class LogConfigurator {

    private static boolean httpLogEnabled;

    public static void confifure(Context context) {
        httpLogEnabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    static boolean isHttpLogEnabled() {
        return httpLogEnabled;
    }
}
