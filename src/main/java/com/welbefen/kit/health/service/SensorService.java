/*
 * A started service that registers itself for step-counter events in onCreate, writes each reading
 * to preferences in onSensorChanged and unregisters in onDestroy. The static stopService ends it
 * from outside, and START_STICKY asks the system to recreate the service after killing it.
 */
package com.welbefen.kit.health.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * Counts the user's steps with the step-counter sensor while logged in and keeps the last count in
 * the "mx_health" preferences ("step_count"). Devices without the sensor record nothing.
 */
public class SensorService extends Service implements SensorEventListener {

    private SensorManager sensorManager;

    public static void stopService(Context context) {
        context.stopService(new Intent(context, SensorService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // If there is no SensorManager or the device has no TYPE_STEP_COUNTER, the service keeps
        // running but is registered for nothing.
        Sensor counter = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The step counter reports steps since the last reboot in values[0], so the stored float
        // is that running total. Each event overwrites it rather than adding to it.
        getSharedPreferences("mx_health", Context.MODE_PRIVATE).edit()
                .putFloat("step_count", event.values[0]).apply();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
