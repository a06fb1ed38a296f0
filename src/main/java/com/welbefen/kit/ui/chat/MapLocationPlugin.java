package com.welbefen.kit.ui.chat;

/**
 * Chat panel plug-in: Sends a map location.
 */
public class MapLocationPlugin extends MXChatPlugin {
}
