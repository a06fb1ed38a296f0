/*
 * Pulls what arrived since the last stored message sequence when started, then stops itself
 * whether the request succeeds or fails. With no logged-in user it stops at once without asking
 * the server. The request is silent, so no error is shown, and it passes message id 0 and no fix
 * flag. START_NOT_STICKY keeps the system from restarting the service after it is killed.
 */
package com.welbefen.kit.ui.chat.internal;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;
import com.welbefen.kit.internal.core.service.WBViewCallBack;

/**
 * Pulls, after the app comes back to the foreground, what arrived since the last stored message
 * sequence (so unread counts and read states are current), then stops.
 */
public class MessagePullUnReadService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, MessagePullUnReadService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        UserAccount user = MXCacheManager.getInstance().getCurrentUser();
        if (user == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        int lastMessageSeq = MXPreferenceEngine.getInstance(this).getConversationLastMessageSeq(user.getAccount_id());
        ChatController.getInstance().syncHistoryMessage(lastMessageSeq, 0, this, new WBViewCallBack(this) {
            @Override
            public void success(Object object) {
                super.success(object);
                // Stopping by startId leaves the service running if a later start is still waiting
                // for its own reply.
                stopSelf(startId);
            }

            @Override
            public void failure(MXError error) {
                super.failure(error);
                // Failure stops the service too, so a failed pull does not leave it running.
                stopSelf(startId);
            }
        }, true, false);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
