package com.welbefen.kit.utils;

import android.content.Context;

/**
 * The colours of the theme groups ("group-1" the header, "group-3" the header once scrolled,
 * "group-4" the header text), kept as colour resources named mx_theme_group_N.
 */
public class ThemeUtils {

    public static int getThemeGroupColorInteger(Context context, String group) {
        String name = "mx_theme_" + group.replace('-', '_');
        return context.getResources().getColor(
                context.getResources().getIdentifier(name, "color", context.getPackageName()));
    }
}
