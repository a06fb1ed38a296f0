package com.welbefen.kit.ui.appcenter.internal;

import android.content.Context;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.internal.common.bean.appstore.AppPluginConfig;

import java.io.File;

/**
 * Where the local (html5) apps are installed: one folder per app id under the install root.
 */
public class AppcenterUtils {

    public static String getWebAppInstallRoot() {
        return MXKit.getInstance().getKitConfiguration().getAppRomCache() + File.separator + "apps"
                + File.separator;
    }

    /**
     * The launch config of an installed app: its id and the folder its pages load from. Null when
     * the app is not installed or is not of the given type (only "html5" apps have local pages).
     * Nothing is cached, so refresh changes nothing here.
     */
    public static AppPluginConfig getAPPConfig(Context context, String type, String appId, boolean refresh) {
        if (!"html5".equals(type) || appId == null) {
            return null;
        }
        File appDir = new File(getWebAppInstallRoot() + appId);
        if (!appDir.isDirectory()) {
            return null;
        }
        AppPluginConfig config = new AppPluginConfig();
        config.setAppID(appId);
        config.setAppBasePath("file://" + appDir.getAbsolutePath() + "/");
        return config;
    }
}
