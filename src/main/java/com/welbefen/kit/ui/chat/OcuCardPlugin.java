package com.welbefen.kit.ui.chat;

/**
 * Chat panel plug-in: Sends a service-account card.
 */
public class OcuCardPlugin extends MXChatPlugin {
}
