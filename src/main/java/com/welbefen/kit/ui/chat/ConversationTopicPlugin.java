package com.welbefen.kit.ui.chat;

/**
 * Chat panel plug-in: Creates a topic in the conversation.
 */
public class ConversationTopicPlugin extends MXChatPlugin {
}
