package com.welbefen.kit.ui.chat.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Read receipts received for the messages the user sent: message id to the ids of its readers.
 */
public class MessageReadMarker {

    private static MessageReadMarker instance;

    private final Map<Integer, List<Integer>> messageReadReceipts = new HashMap<>();

    public static synchronized MessageReadMarker getInstance() {
        if (instance == null) {
            instance = new MessageReadMarker();
        }
        return instance;
    }

    /**
     * Forgets every receipt (on logout).
     */
    public void clearMessageReadReceipt() {
        messageReadReceipts.clear();
    }
}
