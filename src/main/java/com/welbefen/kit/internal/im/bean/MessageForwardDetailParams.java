package com.welbefen.kit.internal.im.bean;

import com.welbefen.kit.internal.common.bean.im.ConversationMessage;

import java.io.Serializable;

/**
 * What the chat-record detail screen shows: the combined-forward JSON and, with includeMore, the
 * message it came from (for forwarding and collecting it again).
 */
public class MessageForwardDetailParams implements Serializable {

    public String messageJson;
    public boolean includeMore;
    public String messageId;
    public ConversationMessage message;
}
