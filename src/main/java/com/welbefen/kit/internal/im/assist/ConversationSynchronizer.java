package com.welbefen.kit.internal.im.assist;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which conversations have been synchronised with the server in this session.
 */
public class ConversationSynchronizer {

    private static ConversationSynchronizer instance;

    private final Set<Integer> synchronizedConversations = new HashSet<Integer>();

    private ConversationSynchronizer() {
    }

    public static synchronized ConversationSynchronizer getInstance() {
        if (instance == null) {
            instance = new ConversationSynchronizer();
        }
        return instance;
    }

    /**
     * Forgets all of them (on logout).
     */
    public synchronized void clear() {
        synchronizedConversations.clear();
    }
}
