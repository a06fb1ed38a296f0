package com.welbefen.kit.ui.widget.skin;

import android.content.Context;

import com.welbefen.kit.internal.common.sp.MXSharePreferenceUtils;

/**
 * The stored theme settings.
 */
public class MXThemeSkinPreferenceUtil {

    private static final String REMOTE_IS_USE_CHANGE_SKIN = "remote_is_use_change_skin";

    /**
     * Whether the server allows switching to a downloaded skin (default false).
     */
    public static boolean getRemoteIsUseChangeSkin(Context context) {
        return Boolean.parseBoolean(new MXSharePreferenceUtils(context).getString(REMOTE_IS_USE_CHANGE_SKIN, "false"));
    }

    /**
     * The theme color ("#RRGGBB"): the stored one (mx_theme_color), else the default.
     */
    public static String getCurrentThemeColor(Context context) {
        return new MXSharePreferenceUtils(context).getString("mx_theme_color", "#2196F3");
    }
}
