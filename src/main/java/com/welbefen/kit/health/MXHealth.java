/*
 * A lazily created singleton whose one job is starting the step-counting SensorService.
 */
package com.welbefen.kit.health;

import android.content.Context;
import android.content.Intent;

import com.welbefen.kit.health.service.SensorService;

/**
 * Entry of the motion-sensing (step counting) part of the kit.
 */
public class MXHealth {

    private static MXHealth instance;

    public static synchronized MXHealth getInstance() {
        if (instance == null) {
            instance = new MXHealth();
        }
        return instance;
    }

    public void startSensorService(Context context) {
        // Starting a service that is already running does not create a second instance; it only
        // delivers another onStartCommand to the running one.
        context.startService(new Intent(context, SensorService.class));
    }
}
