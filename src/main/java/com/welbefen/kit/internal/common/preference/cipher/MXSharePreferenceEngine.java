/*
 * Static getters and setters over the private SharedPreferences file named by PREFERENCE_NAME,
 * which MXSharePreferenceUtils also opens, so the keys of both classes share one namespace. Each
 * call looks the file up again through the Context, and reads give a fixed default when the key is
 * missing.
 */
package com.welbefen.kit.internal.common.preference.cipher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings that must be readable before the encrypted store is open, kept in plain
 * SharedPreferences (the file MXSharePreferenceUtils also uses).
 */
public class MXSharePreferenceEngine {

    /**
     * Changing this name moves both classes to a new, empty file.
     */
    public static final String PREFERENCE_NAME = "mx_share_preference";

    public static final String MX_SHARED_PREFRENCE_HUAWEI_PUSH_REGISTED = "mx_huawei_push_registed";
    public static final String MX_SHARED_PREFRENCE_XIAOMI_PUSH_REGISTED = "mx_xiaomi_push_registed";
    public static final String MX_SHARED_PREFRENCE_VIVO_PUSH_REGISTED = "mx_vivo_push_registed";
    public static final String MX_SHARED_PREFRENCE_OPPO_PUSH_REGISTED = "mx_oppo_push_registed";

    private static final String KEY_DEBUG_ENABLE = "mx_debug_enable";
    private static final String KEY_MQTT_CLIENT_HASH = "mx_mqtt_client_hash";
    private static final String KEY_SAFETY_SOCKS_ENABLE = "mx_safety_socks_enable";
    private static final String KEY_SAFETY_SOCKS_FILTER_URL = "mx_safety_socks_filter_url";
    private static final String KEY_COMMON_DB_KEY = "mx_common_db_key_";

    /**
     * MODE_PRIVATE keeps the file to this app. Android returns the same SharedPreferences object
     * for the same name within a process, so repeated lookups share one cache.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isDebugEnable(Context context) {
        return preferences(context).getBoolean(KEY_DEBUG_ENABLE, false);
    }

    /**
     * Hash of the MQTT client that last connected, 0 if none was recorded.
     */
    public static int getMqttClientHash(Context context) {
        return preferences(context).getInt(KEY_MQTT_CLIENT_HASH, 0);
    }

    public static boolean isSafetySocksEnable(Context context) {
        return preferences(context).getBoolean(KEY_SAFETY_SOCKS_ENABLE, false);
    }

    public static String getSafetySocksFilterUrl(Context context) {
        return preferences(context).getString(KEY_SAFETY_SOCKS_FILTER_URL, null);
    }

    /**
     * Saves the database key of the user with this login name.
     */
    public static void saveCommonDbKey(Context context, String loginName, String key) {
        // One key per login name: the login user1 is stored under mx_common_db_key_user1. apply()
        // updates memory at once and writes to disk in the background.
        preferences(context).edit().putString(KEY_COMMON_DB_KEY + loginName, key).apply();
    }

    public static String getCommonDbKey(Context context, String loginName) {
        return preferences(context).getString(KEY_COMMON_DB_KEY + loginName, null);
    }
}
