package com.welbefen.kit.ui.chat;

/**
 * Chat panel plug-in: shares walking (health) data. It can disable its parent view.
 */
public class HealthPlugin extends MXChatPlugin {

    private boolean parentViewEnable = true;

    public void setParentViewEnable(boolean parentViewEnable) {
        this.parentViewEnable = parentViewEnable;
    }
}
