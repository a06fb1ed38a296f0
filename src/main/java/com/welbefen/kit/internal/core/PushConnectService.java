/*
 * Only the stop action does any work. It asks the MQTT client to clear and ends this start from
 * the close listener, whether the close succeeds or fails, so the service stays alive until the
 * close finishes. Any other intent, or a null one, ends the start at once.
 */
package com.welbefen.kit.internal.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.welbefen.kit.internal.core.push.MXMQTTClient;
import com.welbefen.kit.utils.logutils.MXLog;

/** Closes the MQTT connection when started with the stop action (logout, kick-out). */
public class PushConnectService extends Service {

    private static final String ACTION_STOP_MQTT = "com.welbefen.kit.push.stop_mqtt";

    public static void startServiceToStopMqtt(Context context) {
        Intent intent = new Intent(context, PushConnectService.class);
        intent.setAction(ACTION_STOP_MQTT);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_STOP_MQTT.equals(intent.getAction())) {
            MXMQTTClient.getInstance().clear(new MXMQTTClient.MqttCloseListener() {
                @Override
                public void onSuccess() {
                    // stopSelf(startId) stops the service only if no newer start has arrived, so a
                    // later stop request still gets handled.
                    stopSelf(startId);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    MXLog.log("mxpush", "[PushConnectService] stop mqtt failed {}", throwable);
                    stopSelf(startId);
                }
            });
        } else {
            stopSelf(startId);
        }
        // With NOT_STICKY, the system does not recreate the service after a process kill to repeat
        // the stop.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
