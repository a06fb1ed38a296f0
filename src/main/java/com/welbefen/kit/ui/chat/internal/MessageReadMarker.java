package com.welbefen.kit.ui.chat.internal;

import android.content.Context;
import android.text.TextUtils;

import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;

import com.welbefen.kit.internal.common.bean.im.ConversationMessageReadInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Read receipts received for the messages the user sent: message id to the ids of its readers.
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
     * Marks the messages (comma-separated ids) read for the current user in the local store;
     * secret says they come from a secret chat, silent that no error is shown.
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
    }
}
