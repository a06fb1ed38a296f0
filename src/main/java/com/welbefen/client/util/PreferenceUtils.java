/*
 * Reads and writes one private SharedPreferences file. Per-account values are stored under a fixed
 * prefix plus the login name, so the same prefix never collides between accounts. Every write uses
 * apply, and the three removal paths differ in scope.
 */
package com.welbefen.client.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The client's own preferences: the last login name and per-account values keyed by login name.
 */
public class PreferenceUtils {

    /**
     * All values live in this one file; MODE_PRIVATE keeps it to this app.
     */
    private static final String PREFERENCE_NAME = "client_preference";
    private static final String KEY_LOGIN_NAME = "login_name";
    /**
     * Keys are the prefix plus the login name, e.g. "user_avatar_" + "A12" gives
     * "user_avatar_A12".
     */
    private static final String KEY_USER_AVATAR = "user_avatar_";
    private static final String KEY_USER_OWN_COMMUNITY = "user_own_community_";
    private static final String KEY_ACCOUNT_LOGIN_STATUS = "account_login_status_";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getLoginName(Context context) {
        // Null when no login name has been saved or after resetLoginName.
        return getPreferences(context).getString(KEY_LOGIN_NAME, null);
    }

    public static void saveLoginName(Context context, String loginName) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // following get sees the new name.
        getPreferences(context).edit().putString(KEY_LOGIN_NAME, loginName).apply();
    }

    public static void resetLoginName(Context context) {
        // Only the last login name is removed; avatar, intranet flag and login status of each
        // account stay.
        getPreferences(context).edit().remove(KEY_LOGIN_NAME).apply();
    }

    /**
     * The avatar URL cached for this account, or null when none is cached.
     */
    public static String getUserAvatar(Context context, String loginName) {
        return getPreferences(context).getString(KEY_USER_AVATAR + loginName, null);
    }

    public static void saveUserAvatar(Context context, String loginName, String avatarUrl) {
        getPreferences(context).edit().putString(KEY_USER_AVATAR + loginName, avatarUrl).apply();
    }

    /**
     * Whether the account belongs to the intranet (own community); false when not recorded.
     */
    public static boolean getIsUserOwnCommunity(Context context, String loginName) {
        return getPreferences(context).getBoolean(KEY_USER_OWN_COMMUNITY + loginName, false);
    }

    public static void saveIsUserOwnCommunity(Context context, String loginName, boolean ownCommunity) {
        // Written from the account check reply, before the password screen reads it.
        getPreferences(context).edit().putBoolean(KEY_USER_OWN_COMMUNITY + loginName, ownCommunity).apply();
    }

    public static void saveAccountLoginStatus(Context context, String loginName, boolean loggedIn) {
        getPreferences(context).edit().putBoolean(KEY_ACCOUNT_LOGIN_STATUS + loginName, loggedIn).apply();
    }

    public static void clearAllPreference(Context context) {
        // Removes every key in the file: the last login name and the values of all accounts.
        getPreferences(context).edit().clear().apply();
    }
}
