/*
 * Each start hands off at once to MXMQTTStartHelper.startPushTask, which runs the connect on its
 * own thread, and then ends this start id. The two public starters differ only in the force extra.
 * The service keeps no state of its own.
 */
package com.welbefen.kit.internal.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/** (Re)starts the MQTT push task; the force action starts it even while one is running. */
public class PushToolService extends Service {

    private static final String EXTRA_FORCE = "force";

    public static void startServiceToStartTask(Context context) {
        start(context, false);
    }

    public static void startServiceToForceStartTask(Context context) {
        start(context, true);
    }

    private static void start(Context context, boolean force) {
        Intent intent = new Intent(context, PushToolService.class);
        intent.putExtra(EXTRA_FORCE, force);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra counts as not forced. The reason string tells the
        // helper's log which starter was used.
        boolean force = intent != null && intent.getBooleanExtra(EXTRA_FORCE, false);
        MXMQTTStartHelper.getInstance().startPushTask(force ? "force_start_task" : "start_task", force);
        // The service can end right after the hand-off because the helper's thread carries on with
        // the connect.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
