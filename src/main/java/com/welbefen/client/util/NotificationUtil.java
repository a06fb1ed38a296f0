package com.welbefen.client.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.welbefen.client.ClientTabActivity;
import com.welbefen.client.R;
import com.welbefen.client.notification.NotificationHolder;
import com.welbefen.kit.api.bean.ChatMessage;

/**
 * Chat message notifications, one per chat (the chat id is the notification id), posted on the
 * "notification_channel_id_message" channel that AppApplication creates.
 */
public class NotificationUtil {

    private static final String CHANNEL_MESSAGE = "notification_channel_id_message";

    public static void clearAllNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
        NotificationHolder.getInstance().clear();
    }

    /**
     * Shows (or, for a revoked message, replaces) the notification of the message's chat. While
     * the app is resumed the notification is posted without sound or vibration. It shows the
     * sender's name and the message's text, when known. A tap opens the main screen on that chat.
     */
    public static void handleMessageNotification(Context context, ChatMessage msg, boolean revoked, boolean isResume) {
        int chatId = msg.getChatID();
        Intent intent = new Intent(context, ClientTabActivity.class);
        intent.putExtra("auto_chat_id", chatId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, chatId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_MESSAGE)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.getSenderName() == null ? context.getString(R.string.app_name) : msg.getSenderName())
                .setContentText(revoked || msg.getText() == null
                        ? context.getString(revoked ? R.string.notification_message_revoked : R.string.notification_new_message)
                        : msg.getText())
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        if (!isResume) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(chatId, builder.build());
        NotificationHolder.getInstance().addChatMessage(chatId);
    }
}
