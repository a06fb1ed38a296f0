package com.welbefen.kit.internal.im.assist;

import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;

/**
 * Removes from the local store the messages their senders revoked while the app could not apply it.
 */
public class RevokeMessageDetector extends PendingMessageDetector {

    private static RevokeMessageDetector instance;

    private RevokeMessageDetector() {
        super("pending_revoke_message_ids_");
    }

    public static synchronized RevokeMessageDetector getIntance() {
        if (instance == null) {
            instance = new RevokeMessageDetector();
        }
        return instance;
    }

    @Override
    void apply(DBStoreHelper store, int messageId, int userId) {
        store.deleteMessage(messageId, userId);
    }
}
