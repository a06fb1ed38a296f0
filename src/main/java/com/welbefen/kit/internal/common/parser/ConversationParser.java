package com.welbefen.kit.internal.common.parser;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationCatalog;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;

/**
 * Turns the server's conversation, category and message objects into beans. Field names in the
 * JSON are the bean property names; a server "id" without "message_id"/"conversation_id" is the
 * server id, while the beans' id is the local row id.
 */
public class ConversationParser {

    /**
     * The message, or null for a null object.
     */
    public ConversationMessage parseMessage(JSONObject json) {
        if (json == null) {
            return null;
        }
        ConversationMessage message = json.toJavaObject(ConversationMessage.class);
        if (!json.containsKey("message_id")) {
            message.setMessage_id(json.getIntValue("id"));
            message.setId(0);
        }
        return message;
    }

    /**
     * The conversation with its member names filled in from the person cache when the server
     * sent none; null for a null object.
     */
    public Conversation parseConversation(Context context, JSONObject json) {
        if (json == null) {
            return null;
        }
        Conversation conversation = json.toJavaObject(Conversation.class);
        if (!json.containsKey("conversation_id")) {
            conversation.setConversation_id(json.getIntValue("id"));
            conversation.setId(-999);
        }
        if (conversation.getInterlocutor_user_name() == null) {
            conversation.convertInterlocutor_user_name(context);
        }
        return conversation;
    }

    public ConversationCatalog parseConversationCatalog(JSONObject json) {
        return json == null ? null : json.toJavaObject(ConversationCatalog.class);
    }
}
