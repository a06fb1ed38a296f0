package com.welbefen.kit.internal.im.assist;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.api.bean.ChatMessage;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.parser.ConversationParser;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.internal.im.ConversationActivity;
import com.welbefen.kit.ui.chat.internal.ChatController;
import com.welbefen.kit.ui.chat.internal.MessageReadMarker;

/**
 * Stores conversations and messages pushed by the server (sync pushes with object "conversation"
 * or "message"; the object itself is data.data) for the user's current identity; for the user's
 * own group messages, who has read them is loaded.
 */
public class ConversationMessageHelper {

    private static ConversationMessageHelper instance;

    public static synchronized ConversationMessageHelper getInstance() {
        if (instance == null) {
            instance = new ConversationMessageHelper();
        }
        return instance;
    }

    /**
     * Stores the pushed conversation (target "conversation") or message (target "message"); a
     * message also becomes its conversation's last one, and reloads its chat when that is open or
     * is told to the chat notification listener when it is not. A given callback receives the stored
     * Conversation or ConversationMessage; with refresh the chat list reloads.
     */
    public void handleConversationMsg(Context context, JSONObject data, String target, UserAccount user,
            WBViewCallBack callBack, boolean refresh) {
        JSONObject payload = data.getJSONObject("data");
        if (payload == null || user == null || user.getCurrentIdentity() == null) {
            return;
        }
        int identityId = user.getCurrentIdentity().getId();
        DBStoreHelper db = DBStoreHelper.getInstance(context);
        ConversationParser parser = new ConversationParser();
        Object stored = null;
        if ("conversation".equals(target)) {
            Conversation conversation = parser.parseConversation(context, payload);
            conversation.setCurrent_user_id(identityId);
            db.updateConversation(conversation, true);
            stored = conversation;
        } else if ("message".equals(target)) {
            ConversationMessage message = parser.parseMessage(payload);
            message.setCurrent_user_id(identityId);
            // A push of a message already stored (the broker redelivers) updates its row.
            ConversationMessage known = db.queryMessageByID(String.valueOf(message.getMessage_id()), identityId);
            if (known == null) {
                message.setId(db.insertLocalMessage(message));
            } else {
                message.setId(known.getId());
                db.updateMessage(message);
            }
            db.updateConversationLastMessage(message, message.getConversation_id(), identityId);
            Conversation conversation = db.queryConversationByID(message.getConversation_id(), identityId);
            if (message.getSender_id() == identityId && conversation != null && conversation.isMultiUser()) {
                MessageReadMarker.getInstance().loadReadInfo(context, message.getConversation_id(),
                        String.valueOf(message.getMessage_id()), null);
            }
            stored = message;
            MXKit.MXChatNotificationListener notifyListener = MXKit.getInstance().getChatNotifyListener();
            if (ConversationActivity.isShown(message.getConversation_id())) {
                ConversationActivity.reloadMessages(context, true);
            } else if (notifyListener != null) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setChatID(message.getConversation_id());
                CachePerson sender = MXPersonCacheHolder.getInstance().getCachePersonByID(context, message.getSender_id());
                chatMessage.setSenderName(sender == null ? null : sender.getName());
                String kind = ImHelper.catalogMap(context).get(message.getMessage_type());
                chatMessage.setText(kind == null ? message.getBody_text() : kind);
                notifyListener.onChatNotify(context, chatMessage, MXKit.getInstance().isForeground());
            }
        }
        if (stored == null) {
            return;
        }
        if (callBack != null) {
            callBack.success(stored);
        }
        if (refresh) {
            ChatController.getInstance().refreshChatList(context);
        }
    }
}
