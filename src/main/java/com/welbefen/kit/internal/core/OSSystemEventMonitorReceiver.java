package com.welbefen.kit.internal.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welbefen.kit.internal.core.push.MXMQTTClient;

/** After boot, starts the push task if a user is still logged in. */
public class OSSystemEventMonitorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && MXMQTTClient.isReadyToMqttConnect(context)) {
            PushToolService.startServiceToStartTask(context);
        }
    }
}
