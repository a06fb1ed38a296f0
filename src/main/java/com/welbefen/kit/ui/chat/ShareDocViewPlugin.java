package com.welbefen.kit.ui.chat;

/**
 * Chat panel plug-in: Shares a document view.
 */
public class ShareDocViewPlugin extends MXChatPlugin {
}
