package com.welbefen.kit.internal.im.assist;

import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;

/**
 * Marks read in the local store the messages read on another device while the app could not apply it.
 */
public class SyncReadMessageDetector extends PendingMessageDetector {

    private static SyncReadMessageDetector instance;

    private SyncReadMessageDetector() {
        super("pending_read_message_ids_");
    }

    public static synchronized SyncReadMessageDetector getIntance() {
        if (instance == null) {
            instance = new SyncReadMessageDetector();
        }
        return instance;
    }

    @Override
    void apply(DBStoreHelper store, int messageId, int userId) {
        store.markMessageRead(messageId, userId);
    }
}
