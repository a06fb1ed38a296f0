package com.welbefen.kit.ui.chat;

import android.content.Context;
import android.text.TextUtils;

import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.internal.core.service.WBViewCallBack;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Searches the user's stored conversations (secret chats excluded) whose name or member
     * names contain the condition, ignoring case; at most limit of them go to callBack.success
     * as a List of Conversation, on the calling thread.
     */
    public void searchConversation(Context context, int userId, String condition, int limit, WBViewCallBack callBack) {
        List<Conversation> result = new ArrayList<Conversation>();
        String key = condition == null ? "" : condition.toLowerCase();
        for (Conversation conversation : DBStoreHelper.getInstance(context).queryRecentConversationList(userId)) {
            if (result.size() >= limit) {
                break;
            }
            if (conversation.isSecretChat()) {
                continue;
            }
            String names = conversation.getInterlocutor_user_name();
            if (TextUtils.isEmpty(names)) {
                names = conversation.convertInterlocutor_user_name(context);
            }
            String name = conversation.getConversation_name();
            if ((name != null && name.toLowerCase().contains(key)) || (names != null && names.toLowerCase().contains(key))) {
                result.add(conversation);
            }
        }
        callBack.success(result);
    }
}
