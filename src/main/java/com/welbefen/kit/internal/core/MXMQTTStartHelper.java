/*
 * startPushTask is the only entry point. It marks a start as running, counts it, and spawns the
 * mx-push-start thread, which runs connect while holding connectLock, so only one connect runs at
 * a time even when forced starts overlap. connect reads the cached user and the saved token. It
 * returns early when either one is missing, when the client is not ready, or when the client is
 * already connected or connecting.
 */
package com.welbefen.kit.internal.core;

import android.content.Context;
import android.text.TextUtils;

import com.welbefen.kit.ContextProvider;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.UserToken;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.push.MXMQTTClient;
import com.welbefen.kit.internal.core.push.MXMQTTClientConfig;
import com.welbefen.kit.utils.logutils.MXLog;

/**
 * Starts the MQTT push connection of the logged-in user on a worker thread: creates the client
 * for the push server and connects with the user's MQTT password, subscribing to the user's topic.
 * A start while another is running is skipped unless forced.
 */
public class MXMQTTStartHelper {

    private static final MXMQTTStartHelper INSTANCE = new MXMQTTStartHelper();

    /**
     * The flag is volatile so isPushTastIsStarting can read it without the lock; it is only
     * written under this object's monitor.
     */
    private volatile boolean pushTaskIsStarting;

    /**
     * Counts the start threads that have not finished yet. It is changed only under this object's
     * monitor: in the synchronized startPushTask and in the thread's finally block.
     */
    private int startingCount;

    /**
     * This lock orders the connect calls separately from the instance monitor, so startPushTask is
     * never blocked behind a running connect.
     */
    private final Object connectLock = new Object();

    public static MXMQTTStartHelper getInstance() {
        return INSTANCE;
    }

    public boolean isPushTastIsStarting() {
        return pushTaskIsStarting;
    }

    public synchronized void startPushTask(final String reason, boolean force) {
        // Without force, a call made while a start is running is dropped. With force, a new thread
        // still starts; it waits on connectLock and then returns early if the client is connected
        // or connecting.
        if (pushTaskIsStarting && !force) {
            return;
        }
        pushTaskIsStarting = true;
        startingCount++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (connectLock) {
                        connect(ContextProvider.getContext(), reason);
                    }
                } catch (Exception e) {
                    MXLog.log("mxpush", "[MXMQTTStartHelper] {} failed {}", reason, e);
                } finally {
                    synchronized (MXMQTTStartHelper.this) {
                        // For example, two overlapping starts raise the count to 2. The first to
                        // finish drops it to 1 and leaves the flag set; the second drops it to 0
                        // and clears the flag.
                        if (--startingCount == 0) {
                            pushTaskIsStarting = false;
                        }
                    }
                }
            }
        }, "mx-push-start").start();
    }

    private void connect(Context context, String reason) throws Exception {
        UserAccount account = MXCacheManager.getInstance().getCurrentUser();
        UserToken token = MXPreferenceEngine.getInstance(context).getUserToken();
        if (account == null || token == null || !MXMQTTClient.isReadyToMqttConnect(context)) {
            MXLog.log("mxpush", "[MXMQTTStartHelper] {} skipped, no user", reason);
            return;
        }
        MXMQTTClient client = MXMQTTClient.getInstance();
        if (client.isConnected() || client.isConnecting()) {
            return;
        }
        // The client id is the device-derived prefix, an underscore, then the account id.
        String clientId = WBSysUtils.getUniqueIdentifierByPre(context) + "_" + account.getAccount_id();
        client.init(context, new MXMQTTClientConfig(MXKit.getInstance().getKitConfiguration().getPushServerHost(), clientId));
        // When the token has no MQTT password, the access token is used instead.
        String password = TextUtils.isEmpty(token.getMqtt_password()) ? token.getAccess_token() : token.getMqtt_password();
        // There is one topic per user; for example, account 123 gives users/123.
        String topic = "users/" + account.getAccount_id();
        client.connect(context, password, true, new String[]{topic}, new int[]{1});
        MXLog.log("mxpush", "[MXMQTTStartHelper] {} connecting to {}", reason, topic);
    }
}
