package com.welbefen.kit.ui.chat;

import android.content.Context;

import com.welbefen.kit.internal.common.bean.im.ConversationMessage;

/**
 * An item of the chat's plug-in panel. Plug-in messages ("plugin_message" whose body names this
 * plug-in's key) are passed to the plug-in before they are shown.
 */
public class MXChatPlugin {

    private int nameResStringID;
    private String key;
    private boolean showInIMFooter;
    private int drawableResID;

    public void setNameResStringID(int nameResStringID) {
        this.nameResStringID = nameResStringID;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setShowInIMFooter(boolean showInIMFooter) {
        this.showInIMFooter = showInIMFooter;
    }

    public void setDrawableResID(int drawableResID) {
        this.drawableResID = drawableResID;
    }

    /**
     * Returns the message to show; this plug-in shows it as it is.
     */
    public ConversationMessage handleMessage(Context context, ConversationMessage message) {
        return message;
    }
}
