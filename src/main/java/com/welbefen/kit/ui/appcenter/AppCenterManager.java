package com.welbefen.kit.ui.appcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.plugin.web.MXWebActivity;

/**
 * The app center's entry point for the host app (from MXUIEngine.getAppCenterManager()).
 */
public class AppCenterManager {

    private boolean needConfigurationChanged;

    /**
     * Follows the upgrade of an app package: download, install, and failure with the app id.
     */
    public interface OnAPPUpgradeListener {
        void onStart(Object tag);

        void onProgressUpdate(int percent, Object tag);

        void onDownloadComplete(Object tag);

        void onStartInstall(Object tag);

        void onInstallComplete(Object tag);

        void onUpdateFail(String appId, MXError error);
    }

    /**
     * Set when the device configuration changed, so the app center lays its page out again the
     * next time it shows.
     */
    public void setNeedConfigurationChanged(boolean needConfigurationChanged) {
        this.needConfigurationChanged = needConfigurationChanged;
    }

    /**
     * Opens an app url (launchApp://appId... or http(s)) in the web container.
     */
    public void launchAppByUrl(Context context, String appUrl) {
        Intent intent = new Intent(context, MXWebActivity.class);
        intent.putExtra("MXKIT_WEB_LAUNCH_URL", appUrl);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
