package com.welbefen.kit.internal.common.cache;

import com.welbefen.kit.internal.common.bean.im.ConversationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the chat that is open on screen, in display order.
 */
public class ConversationMessageCache {

    private static ConversationMessageCache instance;

    private final List<ConversationMessage> messages = new ArrayList<ConversationMessage>();

    private ConversationMessageCache() {
    }

    public static synchronized ConversationMessageCache getInstance() {
        if (instance == null) {
            instance = new ConversationMessageCache();
        }
        return instance;
    }

    public synchronized void addConversationMessage(ConversationMessage message) {
        messages.add(message);
    }

    public synchronized void addConversationMessageToTop(ConversationMessage message) {
        messages.add(0, message);
    }

    /**
     * The live list of the open chat's messages when it is the given conversation (or holds no
     * messages yet), else null.
     */
    public synchronized List<ConversationMessage> getConversationMessage(int conversationId) {
        if (!messages.isEmpty() && messages.get(0).getConversation_id() != conversationId) {
            return null;
        }
        return messages;
    }
}
