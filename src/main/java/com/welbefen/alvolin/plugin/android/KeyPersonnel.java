/*
 * Plugin entry that opens KeyPersonActivity when started and otherwise defers to the base plugin.
 */
package com.welbefen.alvolin.plugin.android;

import android.content.Context;
import android.content.Intent;

import com.welbefen.alvolin.ui.KeyPersonActivity;
import com.welbefen.kit.api.bean.MXAppInfo;
import com.welbefen.kit.plugin.android.MXPlugin;

public class KeyPersonnel extends MXPlugin {
    @Override
    public void start(Context context, MXAppInfo app, String url, String postData) {
        // The base start runs before the launch; with no intent flags set, this relies on context
        // being an Activity context.
        super.start(context, app, url, postData);
        context.startActivity(new Intent(context, KeyPersonActivity.class));
    }

    @Override
    public void uninstall(Context context, MXAppInfo appInfo) {
        super.uninstall(context, appInfo);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public boolean handleSettingLauncher(Context context, MXAppInfo appInfo, int location) {
        // Returns true for every call without reading its arguments.
        return true;
    }
}
