package com.welbefen.kit.health.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welbefen.kit.health.MXHealth;
import com.welbefen.kit.internal.common.cache.MXCacheManager;

/**
 * On the kit's wake-up alarm ("com.welbefen.kit.weakup.alarm") starts the step-counting service
 * again, in case the system stopped it, while a user is logged in.
 */
public class SensorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MXCacheManager.getInstance().getCurrentUser() == null) {
            return;
        }
        MXHealth.getInstance().startSensorService(context.getApplicationContext());
    }
}
