/*
 * Shows a secret chat on top of ConversationActivity: the window is marked secure, the normal
 * title parts are hidden in favour of a secret-chat marker, and the conversation comes straight
 * from the Intent. filterMessages moves the top tip to the head unless local deletion is switched
 * off. It then drops revoke notices, revoked messages and read messages past their destroy time,
 * deletes them from the store and the message cache, and marks their file ids read. Closing goes
 * back to the chat root through the registered listener unless the screen was opened from a secret
 * chat.
 */
package com.welbefen.kit.internal.im;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.ConversationMessageCache;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.manager.ActivityManager;
import com.welbefen.kit.internal.im.adapter.SecretChatTimerQueue;
import com.welbefen.kit.ui.chat.ChatManager;
import com.welbefen.kit.ui.chat.internal.MessageReadMarker;
import com.welbefen.kit.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationSecretActivity extends ConversationActivity {
    /**
     * Starts true and is set false at the end of filterMessages, so the removal pass runs only on
     * the first call that gets past the early returns.
     */
    private boolean filterSystemMessage = true;
    private boolean isFromMXSecret = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and display on non-secure screens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        ActivityManager.getActivityManager().pushActivity2Stack(this);
        isFromMXSecret = getIntent().getBooleanExtra("mxkit_from_secret_chat", false);
    }

    @Override
    protected void finishSelf() {
        super.finishSelf();
        ChatManager.OnChatFinishListener chatFinishListener = MXUIEngine.getInstance().getChatManager().getOnChatFinishListener();
        // Without a finish listener, or when opened from a secret chat, the screen simply
        // finishes; otherwise the listener returns to the chat root.
        if (chatFinishListener == null || isFromMXSecret) {
            this.finish();
        } else {
            chatFinishListener.onBackToChatRoot(this);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        conversationTitleCount.setVisibility(View.GONE);
        personDetailButton.setVisibility(View.GONE);
        personMultiDetailButton.setVisibility(View.GONE);
        conversationTitle.setVisibility(View.GONE);
        conversationSecret.setVisibility(View.VISIBLE);
        // This later INVISIBLE overrides the earlier GONE, so the button keeps its layout space
        // while hidden.
        personMultiDetailButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void handleIntentData() {
        // Only the serialized conversation is read from the Intent.
        mConversation = (Conversation) getIntent().getSerializableExtra("conversation_object");
    }

    @Override
    protected void filterMessages(List<ConversationMessage> conversations, boolean isAddHead) {
        if (conversations == null) return;
        UserAccount userInfo = MXCacheManager.getInstance().getCurrentUser();
        if (userInfo == null || userInfo.getCurrentIdentity() == null) {
            return;
        }

        // With local deletion switched off nothing is removed, filterSystemMessage stays true, and
        // dialogs and multi-choice are left alone.
        if (MXUIEngine.getInstance().getChatManager().isNotDelSecretMsgByLocal()) {
            return;
        }

        // Every message whose body equals the top-tip string is swapped to index 0; a tip at index
        // 3 swaps places with the message at index 0.
        for (int i = 0; i < conversations.size(); i++) {
            if (getString(R.string.mx_secret_converastion_top_tip).equals(conversations.get(i).getBody_text())) {
                Collections.swap(conversations, 0, i);
            }
        }

        List<ConversationMessage> willRemove = new ArrayList<ConversationMessage>();
        if (conversations.size() > 0) {
            for (ConversationMessage msg : conversations) {
                long lastMarkReadTime = msg.getMarkReadTime();
                long currentTime = System.currentTimeMillis();
                long gap = currentTime - lastMarkReadTime;
                String bodyText = msg.getBody_text();
                // Destroy time is in milliseconds: a voice message gets its duration in seconds
                // times 1000 plus the configured extra (default 0), so a 5-second clip gives 5000;
                // other messages take theirs from SecretChatTimerQueue by body text.
                long destroyTime = msg.getMessageMode().equals(ConversationMessage.Mode.RECEIVE_VOICE) || msg.getMessageMode().equals(ConversationMessage.Mode.SENDER_VOICE) ?
                        (msg.getDuration() * 1000) + ResourceUtil.getConfInt(ConversationSecretActivity.this,"mx_secret_chat_default_msg_destory_time", 0) : SecretChatTimerQueue.getDestroyTime(bodyText);
                if (filterSystemMessage && bodyText != null) {
                    switch (msg.getMessageMode()) {
                        case SYSTEM:
                            // System messages carrying the fixed revoke-notice text are removed.
                            if (bodyText.contains("撤回了一条消息")) {
                                willRemove.add(msg);
                            }
                            break;
                        case REVOKED:
                            // A revoked message of one's own is always removed; someone else's
                            // only once it has been read.
                            if (msg.getSender_id() == msg.getCurrent_user_id()) {
                                willRemove.add(msg);
                            } else {
                                if (!msg.isUnread()) {
                                    willRemove.add(msg);
                                }
                            }
                            break;
                        default:
                            // Other messages go once read, with a recorded mark-read time, and
                            // once the time since marking exceeds the destroy time.
                            if (!msg.isUnread() && gap > destroyTime && lastMarkReadTime != 0) {
                                willRemove.add(msg);
                            }
                    }
                }
            }
        }

        if (willRemove.size() > 0) {
            // The removed messages' file ids are joined with commas and the trailing comma cut,
            // for example 12 and 34 become "12,34", then marked read.
            List<Integer> fileIds = new ArrayList<Integer>();
            for (ConversationMessage m : willRemove) {
                fileIds.add(m.getFile_id());
                DBStoreHelper.getInstance(this).deleteMessage(m.getMessage_id(), userInfo.getCurrentIdentity().getId());
            }
            StringBuffer fids = new StringBuffer();
            for (Integer i : fileIds) {
                fids.append(i);
                fids.append(",");
            }
            if (fids.length() > 0) {
                fids.deleteCharAt(fids.length() - 1);
            }

            MessageReadMarker.getInstance().doMarkRead(this, true, fids.toString(), true);
            // Unless messages are being added at the head, they are also removed from the
            // per-conversation cache so they do not come back from it.
            if (!isAddHead) {
                List<ConversationMessage> messages = ConversationMessageCache.getInstance().getConversationMessage(mConversation.getConversation_id());
                if (messages != null) {
                    messages.removeAll(willRemove);
                }
            }
            // Removal is done in place on the caller's list.
            conversations.removeAll(willRemove);
        }
        filterSystemMessage = false;
        // Both are posted to messageHandler and run after this returns, closing an open operate
        // dialog and leaving multi-choice mode after the list has changed.
        handleOperateDialog();
        handleMultiChoice();
    }

    private void handleMultiChoice() {
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only an active multi-choice mode is reset, with -1 passed as the position.
                if (isMultiChoice) {
                    isMultiChoice = false;
                    setMutiChoiceView(isMultiChoice, -1);
                }
            }
        });
    }

    private void handleOperateDialog() {
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (messageOperateDialog != null && messageOperateDialog.isShowing()) {
                    messageOperateDialog.dismiss();
                    messageOperateDialog = null;
                }
            }
        });
    }
}
