package com.welbefen.kit.ui.chat;

import android.content.Context;
import android.text.TextUtils;

import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.util.MXUrlUtils;

/**
 * Chat services for the host app: conversations in the kit's public form.
 */
public class ChatService {

    private static ChatService instance;

    public static synchronized ChatService getInstance() {
        if (instance == null) {
            instance = new ChatService();
        }
        return instance;
    }

    /**
     * The public form of a conversation: its server id, name (the member names when it has
     * none) and absolute avatar URL.
     */
    public com.welbefen.kit.api.bean.Conversation convertMXConversation(Context context, Conversation conversation) {
        com.welbefen.kit.api.bean.Conversation result = new com.welbefen.kit.api.bean.Conversation();
        result.setId(conversation.getConversation_id());
        String name = conversation.getConversation_name();
        if (TextUtils.isEmpty(name)) {
            name = conversation.getInterlocutor_user_name();
            if (TextUtils.isEmpty(name)) {
                name = conversation.convertInterlocutor_user_name(context);
            }
        }
        result.setName(name);
        result.setAvatarUrl(MXUrlUtils.inspectUrl(conversation.getAvatar_url()));
        return result;
    }
}
