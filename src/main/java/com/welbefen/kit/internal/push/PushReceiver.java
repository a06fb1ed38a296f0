package com.welbefen.kit.internal.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welbefen.kit.internal.core.MXMQTTStartHelper;

/**
 * Wakes the push connection when one of the kit's alarms ("com.welbefen.kit.weakup.alarm",
 * "com.welbefen.kit.push.service.launch.alarm", "com.welbefen.kit.push.bj.c.service.launch")
 * fires.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MXMQTTStartHelper.getInstance().startPushTask("alarm_launch_task", true);
    }
}
