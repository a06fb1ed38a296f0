/*
 * Wraps the same SharedPreferences file as MXSharePreferenceEngine behind an instance. The two
 * theme keys are kept as static shortcuts that build a fresh instance on each call.
 */
package com.welbefen.kit.internal.common.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.welbefen.kit.internal.common.preference.cipher.MXSharePreferenceEngine;

/**
 * Plain SharedPreferences access by key, plus the selected skin themes.
 */
public class MXSharePreferenceUtils {

    private static final String KEY_MANAGER_THEME_SKIN = "mx_manager_theme_skin";
    public static final String KEY_STORE_THEME_SKIN = "mx_store_theme_skin";

    private final SharedPreferences preferences;

    public MXSharePreferenceUtils(Context context) {
        preferences = context.getSharedPreferences(MXSharePreferenceEngine.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        // apply() makes the value visible to later reads at once and saves it to disk
        // asynchronously, without reporting whether the disk write succeeded.
        preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key) {
        // A missing key gives 0. A key saved with another type makes SharedPreferences throw
        // ClassCastException.
        return preferences.getLong(key, 0L);
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * The theme id the administrator assigned, null if none.
     */
    public static String getManagerThemeSkin(Context context) {
        return new MXSharePreferenceUtils(context).getString(KEY_MANAGER_THEME_SKIN);
    }

    public static void saveManagerThemeSkin(Context context, String themeId) {
        new MXSharePreferenceUtils(context).saveString(KEY_MANAGER_THEME_SKIN, themeId);
    }

    /**
     * The theme the user picked in the theme store; "" means none.
     */
    public static void saveStoreThemeSkin(Context context, String theme) {
        // An empty string is stored as is rather than removed, so a later getString returns ""
        // rather than null for it.
        new MXSharePreferenceUtils(context).saveString(KEY_STORE_THEME_SKIN, theme);
    }
}
