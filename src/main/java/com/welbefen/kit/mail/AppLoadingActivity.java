package com.welbefen.kit.mail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welbefen.kit.MXUIEngine;

/**
 * Opens an app of the app center (by its url, or else by its id as "launchApp://" + id), e.g. the
 * mail app from an "mxmail://" conversation, and closes itself.
 */
public class AppLoadingActivity extends Activity {

    private static final String EXTRA_URL = "app_url";
    private static final String EXTRA_APP_ID = "app_id";

    public static void loadApp(Context context, String url, String appId) {
        Intent intent = new Intent(context, AppLoadingActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_APP_ID, appId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            url = "launchApp://" + getIntent().getStringExtra(EXTRA_APP_ID);
        }
        MXUIEngine.getInstance().getAppCenterManager().launchAppByUrl(this, url);
        finish();
    }
}
