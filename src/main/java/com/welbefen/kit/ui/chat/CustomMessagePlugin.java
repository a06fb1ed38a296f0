package com.welbefen.kit.ui.chat;

/**
 * Chat panel plug-in: Shares a custom message.
 */
public class CustomMessagePlugin extends MXChatPlugin {
}
