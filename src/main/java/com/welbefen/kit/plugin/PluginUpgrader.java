package com.welbefen.kit.plugin;

import android.content.Context;

import com.welbefen.kit.MXKit;

/**
 * Upgrades the plug-ins bundled with the app after an install or update. The plug-ins of this
 * build are compiled in (MXPlugin subclasses), so there is nothing to unpack and the upgrade
 * completes at once.
 */
public class PluginUpgrader {

    private static PluginUpgrader instance;

    public static synchronized PluginUpgrader getInstance() {
        if (instance == null) {
            instance = new PluginUpgrader();
        }
        return instance;
    }

    public void upgrade(boolean isFirstTime, Context context, MXKit.MXKitPluginUpgradeListener listener) {
        listener.onComplete();
    }
}
