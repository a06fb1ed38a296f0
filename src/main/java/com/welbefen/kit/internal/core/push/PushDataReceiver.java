/*
 * Drains the MQTT message store when notified. Each row is parsed as JSON and offered to the
 * handlers in order until one accepts it, and the row is deleted through the listener that handler
 * is given. The work runs on a worker thread under a class-wide lock, so overlapping broadcasts
 * process the store one pass at a time.
 */
package com.welbefen.kit.internal.core.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.helper.ThreadHelper;
import com.welbefen.kit.internal.core.push.cipher.MqttMsgDBManager;
import com.welbefen.kit.internal.core.push.handle.PushDataHandler;
import com.welbefen.kit.internal.core.push.handle.SystemSyncMessageHandler;
import com.welbefen.kit.utils.logutils.MXLog;

import java.util.Arrays;
import java.util.List;

/**
 * Receives "com.welbefen.push_msg_notify" (MXMQTTClient stored new messages) and hands each stored
 * message ({type, data}), oldest first, to the handler of its type on a worker thread. A message
 * is removed from the store once handled, or when no handler takes it.
 */
public class PushDataReceiver extends BroadcastReceiver {

    private static final String TABLE = "mqtt_message_cache_list";

    /**
     * Tried in list order: the first handler returning true takes the message, and later ones are
     * skipped.
     */
    private static final List<PushDataHandler> HANDLERS = Arrays.<PushDataHandler>asList(new SystemSyncMessageHandler());

    /** Told when a handler has finished with a message. */
    public interface PushDataHandleListener {
        void onFinish();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The receiver's own context is only valid during onReceive, so the worker keeps the
        // application context.
        final Context appContext = context.getApplicationContext();
        ThreadHelper.runOnWorker(new Runnable() {
            @Override
            public void run() {
                handleStoredMessages(appContext);
            }
        });
    }

    /**
     * Static synchronized: a second broadcast waits here instead of reading rows the first pass
     * has not yet deleted.
     */
    private static synchronized void handleStoredMessages(final Context context) {
        Cursor cursor = MqttMsgDBManager.query(context, TABLE, new String[]{"_id", "msg_content"});
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection above: 0 is _id and 1 is msg_content.
                final String id = cursor.getString(0);
                String content = cursor.getString(1);
                PushDataHandleListener listener = new PushDataHandleListener() {
                    @Override
                    public void onFinish() {
                        MqttMsgDBManager.delete(context, TABLE, "_id = ?", new String[]{id});
                    }
                };
                boolean handled = false;
                try {
                    JSONObject message = JSON.parseObject(content);
                    for (PushDataHandler handler : HANDLERS) {
                        // A handler that returns true owns the deletion. The row is removed only
                        // when that handler calls onFinish, and it stays for the next pass if it
                        // never does.
                        if (handler.handleMessage(context, message, listener)) {
                            handled = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    MXLog.log("mxmessage", "[PushDataReceiver] handle failed {}", e);
                }
                // Unparseable JSON, a throwing handler and an unknown type all leave handled
                // false. Such rows are deleted rather than retried on every broadcast.
                if (!handled) {
                    listener.onFinish();
                }
            }
        } finally {
            cursor.close();
        }
    }
}
