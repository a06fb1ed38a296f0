/*
 * Plugin entry that opens CameHomeActivity with two string extras when started, leaving uninstall
 * and init to the base class.
 */
package com.welbefen.alvolin.plugin.android;

import android.content.Context;
import android.content.Intent;

import com.welbefen.alvolin.jcameview.CameHomeActivity;
import com.welbefen.kit.api.bean.MXAppInfo;
import com.welbefen.kit.plugin.android.MXPlugin;

public class EventFind extends MXPlugin {
    @Override
    public void start(Context context, MXAppInfo app, String url, String postData) {
        super.start(context, app, url, postData);

        Intent intent = new Intent(context, CameHomeActivity.class);
        // Both extras are strings, so the receiver must read them with getStringExtra; the "0"
        // here is text, not an int.
        intent.putExtra("from_tag","0");
        intent.putExtra("progressId", "");
        context.startActivity(intent);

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
        // Returns true regardless of the context, app or location passed in.
        return true;
    }
}
