package com.welbefen.kit.ui.chat;

/**
 * Chat panel plug-in: Sends a red packet.
 */
public class RedPacketPlugin extends MXChatPlugin {
}
