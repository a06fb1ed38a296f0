package com.welbefen.kit.internal.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.push.MXMQTTClient;

/** When the network comes back, starts the push task again if the user is logged in. */
public class NetWorkStateMonitorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WBSysUtils.isNetworkConnected(context) && MXMQTTClient.isReadyToMqttConnect(context)) {
            PushToolService.startServiceToStartTask(context);
        }
    }
}
