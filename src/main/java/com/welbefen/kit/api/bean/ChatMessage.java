package com.welbefen.kit.api.bean;

import java.io.Serializable;

/** A chat message handed to the app's notification listener: the conversation it belongs to. */
public class ChatMessage implements Serializable {

    private int chatID;

    public int getChatID() {
        return chatID;
    }

    public void setChatID(int chatID) {
        this.chatID = chatID;
    }
}
