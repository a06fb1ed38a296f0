// Stand-in for the OPPO push SDK's PushManager, which no registry serves: push is reported as unsupported on this device, so callers return early.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {

    private static final PushManager instance = new PushManager();

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static PushManager getInstance() {
        return instance;
    }

    /** Reports a failed registration (code not 0). */
    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        if (callback != null) {
            callback.onRegister(-1, "unsupported");
        }
    }

    public void requestNotificationPermission() {
    }
}
