package com.welbefen.kit.internal.common.bean.im;

import android.content.Context;
import android.text.TextUtils;

/**
 * A conversation offered as a share target, with its member names filled in.
 */
public class CorporateChat {

    public Conversation mConversation;

    /**
     * Wraps the conversation. When it has no member names yet they are built from the person
     * cache.
     */
    public static CorporateChat mergeConversation(Context context, Conversation conversation) {
        if (TextUtils.isEmpty(conversation.getInterlocutor_user_name())) {
            conversation.convertInterlocutor_user_name(context);
        }
        CorporateChat chat = new CorporateChat();
        chat.mConversation = conversation;
        return chat;
    }
}
