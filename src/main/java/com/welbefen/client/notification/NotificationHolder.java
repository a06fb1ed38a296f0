/*
 * Keeps one process-wide set of chat ids with a posted message notification; NotificationUtil adds
 * ids and clears the set together with cancelAll, and each set method locks the single instance.
 */
package com.welbefen.client.notification;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which chats have a message notification showing.
 */
public class NotificationHolder {

    private static NotificationHolder instance;
    /**
     * Adding an id already present leaves a single entry.
     */
    private final Set<Integer> chatIds = new HashSet<>();

    public static synchronized NotificationHolder getInstance() {
        if (instance == null) {
            instance = new NotificationHolder();
        }
        return instance;
    }

    public synchronized boolean checkChatMessage(int chatId) {
        return chatIds.contains(chatId);
    }

    public synchronized void addChatMessage(int chatId) {
        chatIds.add(chatId);
    }

    public synchronized void clear() {
        chatIds.clear();
    }
}
