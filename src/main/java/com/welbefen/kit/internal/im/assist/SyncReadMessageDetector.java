package com.welbefen.kit.internal.im.assist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;

/**
 * Marks read in the local store the messages read on another device while the app could not apply it.
 */
public class SyncReadMessageDetector {

    private static final String PENDING_KEY = "pending_read_message_ids_";

    private static SyncReadMessageDetector instance;

    private SyncReadMessageDetector() {
    }

    public static synchronized SyncReadMessageDetector getIntance() {
        if (instance == null) {
            instance = new SyncReadMessageDetector();
        }
        return instance;
    }

    /**
     * Applies the message ids saved (comma separated, under the current identity) while they
     * could not be applied, then forgets them and asks the conversation screens to refresh.
     */
    public synchronized void handleLocalStoreRevokeMsg(Context context) {
        UserAccount account = MXCacheManager.getInstance().getCurrentUser();
        if (account == null || account.getCurrentIdentity() == null) {
            return;
        }
        int userId = account.getCurrentIdentity().getId();
        String key = PENDING_KEY + userId;
        String pending = MXPreferenceEngine.getInstance(context).readPreferenceValue(key);
        if (TextUtils.isEmpty(pending)) {
            return;
        }
        for (String id : pending.split(",")) {
            DBStoreHelper.getInstance(context).markMessageRead(Integer.parseInt(id.trim()), userId);
        }
        MXPreferenceEngine.getInstance(context).removePreferenceValue(key);
        Intent intent = new Intent("com.welbefen.action.conversation.update");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
