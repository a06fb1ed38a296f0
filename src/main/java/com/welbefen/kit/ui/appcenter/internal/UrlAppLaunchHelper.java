package com.welbefen.kit.ui.appcenter.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welbefen.kit.api.internal.NativeOperation;
import com.welbefen.kit.api.internal.NativeOperationInvoker;
import com.welbefen.kit.plugin.web.MXWebActivity;
import com.welbefen.kit.utils.ResourceUtil;

import com.welbefen.kit.internal.common.bean.appstore.AppPluginConfig;

/**
 * Turns launchApp:// urls into the start page of the installed app.
 */
public class UrlAppLaunchHelper {

    private static final String LAUNCH_APP = "launchApp://";

    private static UrlAppLaunchHelper instance;

    public static synchronized UrlAppLaunchHelper getInstance() {
        if (instance == null) {
            instance = new UrlAppLaunchHelper();
        }
        return instance;
    }

    /**
     * Opens a launchApp:// operation in the web container; false when the operation is no
     * launchApp:// url or the app is not installed.
     */
    public boolean launch(Context context, NativeOperation operation,
                          NativeOperationInvoker.NativeOperationInvokerListener listener) {
        return open(context, generateH5PluginUrlByAppLauncher(context, operation.getOperation()));
    }

    /**
     * Opens the file in the cloud-drive app (its app id is conf mx_cloud_disk_app_id) when that
     * app is installed.
     */
    public void launchCloudDriveApp(Context context, int fileId) {
        String appId = ResourceUtil.getConfString(context, "mx_cloud_disk_app_id");
        open(context, generateH5PluginUrlByAppLauncher(context, LAUNCH_APP + appId + "?file_id=" + fileId));
    }

    private static boolean open(Context context, String url) {
        if (url == null) {
            return false;
        }
        Intent intent = new Intent(context, MXWebActivity.class);
        intent.putExtra("MXKIT_WEB_LAUNCH_URL", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * launchApp://appId[/path][?query][#route] becomes the app's local page (index.html when no
     * path is given), keeping the query and route. Null for other urls and for apps that are not
     * installed.
     */
    public static String generateH5PluginUrlByAppLauncher(Context context, String url) {
        if (url == null || !url.startsWith(LAUNCH_APP)) {
            return null;
        }
        String rest = url.substring(LAUNCH_APP.length());
        int end = rest.length();
        for (char c : new char[] {'/', '?', '#'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String appId = rest.substring(0, end);
        String tail = rest.substring(end);
        AppPluginConfig config = AppcenterUtils.getAPPConfig(context, "html5", appId, false);
        if (config == null) {
            return null;
        }
        if (tail.startsWith("/")) {
            tail = tail.substring(1);
        } else {
            tail = "index.html" + tail;
        }
        return config.getAppBasePath() + tail;
    }
}
