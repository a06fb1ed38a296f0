package com.welbefen.kit.internal.common.assist;

import android.content.Context;
import android.text.TextUtils;

import com.welbefen.kit.internal.common.bean.SkinMessageBean;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.cache.cipher.MXCacheEngine;
import com.welbefen.kit.internal.common.sp.MXSharePreferenceUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Which skin theme is in use: one picked in the theme store wins over the one the administrator
 * assigned. Also records the theme groups the current skin provides.
 */
public class ThemeSkinHelper {

    private static final String KEY_FLAVOR_THEME_GROUPS = "mx_flavor_theme_groups";

    private static ThemeSkinHelper instance;

    private ThemeSkinHelper() {
    }

    public static synchronized ThemeSkinHelper getInstance() {
        if (instance == null) {
            instance = new ThemeSkinHelper();
        }
        return instance;
    }

    public boolean isUseStoreTheme(Context context) {
        return !TextUtils.isEmpty(new MXSharePreferenceUtils(context).getString(MXSharePreferenceUtils.KEY_STORE_THEME_SKIN));
    }

    /**
     * The store theme if one is picked, else the administrator's theme (null if none).
     */
    public String getCurrentUseThemeSkin(Context context) {
        String storeTheme = new MXSharePreferenceUtils(context).getString(MXSharePreferenceUtils.KEY_STORE_THEME_SKIN);
        return TextUtils.isEmpty(storeTheme) ? MXSharePreferenceUtils.getManagerThemeSkin(context) : storeTheme;
    }

    /**
     * Records a downloaded theme for the current identity.
     */
    public void insertTheme(Context context, SkinMessageBean skinMessage) {
        UserAccount account = MXCacheManager.getInstance().getCurrentUser();
        int userId = account != null && account.getCurrentIdentity() != null ? account.getCurrentIdentity().getId() : 0;
        MXCacheEngine.getInstance(context).insertThemsSkin(skinMessage, userId);
    }

    /**
     * The bundled theme groups.
     */
    public void setFlavorThemeGroups(Context context, String[] groups) {
        new MXSharePreferenceUtils(context).saveString(KEY_FLAVOR_THEME_GROUPS, TextUtils.join(",", groups));
    }

    /**
     * The theme groups of a skin package: its top-level folders.
     */
    public void setFlavorThemeGroups(Context context, File skin) {
        Set<String> groups = new LinkedHashSet<String>();
        try (ZipFile zip = new ZipFile(skin)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                int slash = name.indexOf('/');
                if (slash > 0) {
                    groups.add(name.substring(0, slash));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        setFlavorThemeGroups(context, groups.toArray(new String[groups.size()]));
    }
}
