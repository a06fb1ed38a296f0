/*
 * IntentService runs each start on one worker thread, one at a time, so the delete happens off the
 * main thread and the service stops itself when its queue is empty. Only a start with clear set to
 * true does anything; false or a missing extra does nothing.
 */
package com.welbefen.kit.internal.core;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.welbefen.kit.internal.core.push.cipher.MqttMsgDBManager;

/** Works on the stored MQTT messages; with clear it drops them all (the user has left). */
public class PushDataHandleService extends IntentService {

    private static final String EXTRA_CLEAR = "clear";

    public PushDataHandleService() {
        super("PushDataHandleService");
    }

    public static void startService(Context context, boolean clear) {
        Intent intent = new Intent(context, PushDataHandleService.class);
        intent.putExtra(EXTRA_CLEAR, clear);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra(EXTRA_CLEAR, false)) {
            MqttMsgDBManager.delete(this, "mqtt_message_cache_list", null, null);
        }
    }
}
