package com.welbefen.kit.ui.chat;

/**
 * Chat panel plug-in: Sends a contact card.
 */
public class ContactCardPlugin extends MXChatPlugin {
}
