package com.welbefen.kit.api.bean;

import java.io.Serializable;

/**
 * A chat message handed to the app's notification listener: the conversation it belongs to, the
 * sender's name and the text shown for it.
 */
public class ChatMessage implements Serializable {

    private int chatID;
    private String senderName;
    private String text;

    public int getChatID() {
        return chatID;
    }

    public void setChatID(int chatID) {
        this.chatID = chatID;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
