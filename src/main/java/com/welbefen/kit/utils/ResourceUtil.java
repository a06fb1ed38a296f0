package com.welbefen.kit.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads the configuration values, which are resources looked up by name (bool, integer and string
 * resources). A name with no resource gives the default (false, 0 or null when none is passed).
 */
public class ResourceUtil {

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getConfString(Context context, String name) {
        int id = getId(context, name, "string");
        return id == 0 ? null : context.getString(id);
    }

    public static boolean getConfBoolean(Context context, String name) {
        return getConfBoolean(context, name, false);
    }

    public static boolean getConfBoolean(Context context, String name, boolean defaultValue) {
        int id = getId(context, name, "bool");
        return id == 0 ? defaultValue : context.getResources().getBoolean(id);
    }

    public static int getConfInt(Context context, String name, int defaultValue) {
        int id = getId(context, name, "integer");
        return id == 0 ? defaultValue : context.getResources().getInteger(id);
    }

    /**
     * Long values are kept as string resources, since an integer resource holds only an int.
     */
    public static long getConfLong(Context context, String name) {
        String value = getConfString(context, name);
        return value == null || value.length() == 0 ? 0 : Long.parseLong(value.trim());
    }

    /**
     * The installed versionCode, or 0 when the package info cannot be read.
     */
    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
