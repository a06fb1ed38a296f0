package com.welbefen.kit.internal.im.assist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;

/**
 * Applies to the local store the message ids saved while the app could not apply them.
 */
abstract class PendingMessageDetector {

    private final String pendingKey;

    PendingMessageDetector(String pendingKey) {
        this.pendingKey = pendingKey;
    }

    abstract void apply(DBStoreHelper store, int messageId, int userId);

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
        String key = pendingKey + userId;
        String pending = MXPreferenceEngine.getInstance(context).readPreferenceValue(key);
        if (TextUtils.isEmpty(pending)) {
            return;
        }
        for (String id : pending.split(",")) {
            apply(DBStoreHelper.getInstance(context), Integer.parseInt(id.trim()), userId);
        }
        MXPreferenceEngine.getInstance(context).removePreferenceValue(key);
        Intent intent = new Intent("com.welbefen.action.conversation.update");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
