package com.welbefen.client.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.welbefen.client.R;

/**
 * Receives the outside push messages the kit's MQTT client broadcasts
 * ("com.welbefen.kit.outside.push.message", decoded text under "outside_push_message_key") and
 * shows each as a notification on the "notification_channel_id_other" channel.
 */
public class MXKitPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("outside_push_message_key");
        if (TextUtils.isEmpty(message)) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notification_channel_id_other")
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(message.hashCode(), builder.build());
    }
}
