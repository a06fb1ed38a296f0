package com.welbefen.kit.ui.chat.internal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;

import com.welbefen.kit.internal.common.bean.im.ConversationMessageReadInfo;

import com.welbefen.kit.internal.core.service.ConversationService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.ui.chat.MessageReceiptActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Read receipts of the messages the user sent: who has read each (loaded from the server, counts
 * then moved on by receipt pushes), and the user's own reads, told to the server.
 */
public class MessageReadMarker {

    private static MessageReadMarker instance;

    private final Map<Integer, List<Integer>> messageReadReceipts = new HashMap<>();

    /** Read details of the user's sent messages, per identity id. */
    private final HashMap<Integer, List<ConversationMessageReadInfo>> messageReadInfoMap = new HashMap<>();

    public static synchronized MessageReadMarker getInstance() {
        if (instance == null) {
            instance = new MessageReadMarker();
        }
        return instance;
    }

    public HashMap<Integer, List<ConversationMessageReadInfo>> getMessageReadInfoMap() {
        return messageReadInfoMap;
    }

    /**
     * Forgets every receipt (on logout).
     */
    public void clearMessageReadReceipt() {
        messageReadReceipts.clear();
        messageReadInfoMap.clear();
    }

    /**
     * Marks the messages (comma-separated ids) read for the current user in the local store and
     * tells the server, which sends their senders a receipt; secret says they come from a secret
     * chat, silent that no error is shown.
     */
    public void doMarkRead(Context context, boolean secret, String messageIds, boolean silent) {
        UserAccount user = MXCacheManager.getInstance().getCurrentUser();
        if (user == null || user.getCurrentIdentity() == null || TextUtils.isEmpty(messageIds)) {
            return;
        }
        DBStoreHelper db = DBStoreHelper.getInstance(context);
        for (String id : messageIds.split(",")) {
            if (TextUtils.isDigitsOnly(id.trim()) && !id.trim().isEmpty()) {
                db.markMessageRead(Integer.parseInt(id.trim()), user.getCurrentIdentity().getId());
            }
        }
        new ConversationService().markMessagesRead(messageIds, silent ? new WBViewCallBack(null) : new WBViewCallBack(context));
    }

    /**
     * Loads from the server who has read the user's messages (comma-separated ids) of the
     * conversation and keeps it for the current identity, replacing what was kept for them;
     * callBack (may be null) then receives the list.
     */
    public void loadReadInfo(Context context, int conversationId, String messageIds, final WBViewCallBack callBack) {
        final UserAccount user = MXCacheManager.getInstance().getCurrentUser();
        if (user == null || user.getCurrentIdentity() == null) {
            return;
        }
        new ConversationService().getMessageReadInfo(conversationId, messageIds, new WBViewCallBack(context) {
            @Override
            public void success(Object obj) {
                List<ConversationMessageReadInfo> loaded = (List<ConversationMessageReadInfo>) obj;
                synchronized (messageReadInfoMap) {
                    List<ConversationMessageReadInfo> kept = messageReadInfoMap.get(user.getCurrentIdentity().getId());
                    kept = kept == null ? new ArrayList<ConversationMessageReadInfo>() : kept;
                    for (ConversationMessageReadInfo info : loaded) {
                        kept.remove(getReadInfo(info.getMessage_id()));
                        info.setReadCount(info.getRead().size());
                        info.setUnreadCount(info.getUnread().size());
                        kept.add(info);
                    }
                    messageReadInfoMap.put(user.getCurrentIdentity().getId(), kept);
                }
                if (callBack != null) {
                    callBack.success(loaded);
                }
            }

            @Override
            public void failure(MXError error) {
                if (callBack != null) {
                    callBack.failure(error);
                }
            }
        });
    }

    /** What is kept of who read the current identity's message, or null. */
    public ConversationMessageReadInfo getReadInfo(int messageId) {
        UserAccount user = MXCacheManager.getInstance().getCurrentUser();
        List<ConversationMessageReadInfo> kept = user == null || user.getCurrentIdentity() == null ? null
                : messageReadInfoMap.get(user.getCurrentIdentity().getId());
        if (kept != null) {
            for (ConversationMessageReadInfo info : kept) {
                if (info.getMessage_id() == messageId) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Opens the receipt screen of the user's message with who has read it as the server has it now.
     */
    public void openReceipt(final Context context, final ConversationMessage message) {
        loadReadInfo(context, message.getConversation_id(), String.valueOf(message.getMessage_id()), new WBViewCallBack(context) {
            @Override
            public void success(Object obj) {
                Intent intent = new Intent(context, MessageReceiptActivity.class);
                intent.putExtra("conversation_id", message.getConversation_id());
                intent.putExtra("sent_time", message.getCreated_at());
                intent.putExtra("receipt_person_list", getReadInfo(message.getMessage_id()));
                context.startActivity(intent);
            }
        });
    }
}
