// Stand-in for the Xiaomi push SDK's MiPushClient, which no registry serves: registration and clearing do nothing here.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPushClient", "Xiaomi push is not supported here");
    }

    public static void clearNotification(Context context) {
    }
}
