package com.welbefen.kit.ui.chat;

/**
 * Chat panel plug-in: Shows the status of a video call.
 */
public class VideoCallStatusPlugin extends MXChatPlugin {
}
