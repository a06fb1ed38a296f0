package com.welbefen.kit.internal.core;

/**
 * Process-wide state of the messaging session: the open and draft conversation, the sync marks
 * and whether read receipts still wait to be synced.
 */
public class MXContext {

    private static final MXContext INSTANCE = new MXContext();

    private volatile int     currentConversationID      = -1;
    private volatile int     currentDraftConversationID = -1;
    private volatile boolean contactSyncMark;
    private volatile boolean multiConversationSyncMark;
    private volatile boolean conversationRefreshMark;
    private volatile boolean messageReadUnSync;
    private volatile Object  holdedShareContent;

    private MXContext() {
    }

    public static MXContext getInstance() {
        return INSTANCE;
    }

    public int getCurrentConversationID() {
        return currentConversationID;
    }

    public void resetCurrentConversationID() {
        currentConversationID = -1;
    }

    public void resetCurrentDraftConversationID() {
        currentDraftConversationID = -1;
    }

    public void resetContactSyncMark() {
        contactSyncMark = false;
    }

    /** Whether the contacts were synced since the last login. */
    public boolean isContactSynced() {
        return contactSyncMark;
    }

    public void saveContactSyncMark() {
        contactSyncMark = true;
    }

    public void resetMultiConversationSyncMark() {
        multiConversationSyncMark = false;
    }

    /** Marks that the conversation list must be reloaded. */
    public void saveConversationRefreshMark() {
        conversationRefreshMark = true;
    }

    public boolean isMessageReadUnSync() {
        return messageReadUnSync;
    }

    public void setMessageReadUnSync(boolean messageReadUnSync) {
        this.messageReadUnSync = messageReadUnSync;
    }

    /** What another app shares until the chosen screen sends it. */
    public Object getHoldedShareContent() {
        return holdedShareContent;
    }

    public void setHoldedShareContent(Object holdedShareContent) {
        this.holdedShareContent = holdedShareContent;
    }

    /** Forgets the whole session state (logout). */
    public void destory() {
        resetCurrentConversationID();
        resetCurrentDraftConversationID();
        resetContactSyncMark();
        resetMultiConversationSyncMark();
        conversationRefreshMark = false;
        messageReadUnSync = false;
        holdedShareContent = null;
    }
}
