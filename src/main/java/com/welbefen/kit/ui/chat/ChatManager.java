package com.welbefen.kit.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.im.ConversationActivity;
import com.welbefen.kit.internal.im.ConversationSecretActivity;
import com.welbefen.kit.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's entry point for the host app (from MXUIEngine.getChatManager()): the plug-ins of the
 * chat panel and the hooks the host app sets.
 */
public class ChatManager {

    private final List<MXChatPlugin> chatPlugins = new ArrayList<>();
    private ExitVideoConferenceListener exitVideoConferenceListener;
    private HomeScreenBackListener backListener;
    private boolean containsCircleTag;
    private ShareListener shareListener;
    private CustomConversationClickListener customConversationClickListener;
    private OnChatFinishListener onChatFinishListener;
    private final List<OnNotifyMessageArriveListener> notifyMessageArriveListeners = new ArrayList<>();
    private OnlineStatusChangeListener onlineStatusChangeListener;

    /**
     * Ends a running video conference (the host app's conference module sets it).
     */
    public interface ExitVideoConferenceListener {
        void exitVideoConference(int conversationId, String roomId, String message, boolean notifyOthers);
    }

    /**
     * Handles the back key of a web page opened as a home screen; true when handled.
     */
    public interface HomeScreenBackListener {
        boolean onBack(Activity activity);
    }

    /**
     * Told when content shared from another app has been sent and the user stays in the kit.
     */
    public interface ShareListener {
        void onSuccess();
    }

    /**
     * Asked before a local notification for an arriving message is shown (a vendor push helper
     * answers false when its own push delivers it); true lets it show.
     */
    public interface OnNotifyMessageArriveListener {
        boolean isNotifyMessageValid(Context context, int messageType);
    }

    /**
     * Told when the desktop (PC/web) login status changes, with the user's "mute while logged in
     * on desktop" choice.
     */
    public interface OnlineStatusChangeListener {
        void muteNewMessageNotification(boolean mute);
    }

    public void addNotifyMessageArriveListener(OnNotifyMessageArriveListener listener) {
        notifyMessageArriveListeners.add(listener);
    }

    public OnlineStatusChangeListener getOnlineStatusChangeListener() {
        return onlineStatusChangeListener;
    }

    /**
     * Plug-ins are kept in the order they are added.
     */
    public void addChatPlugin(MXChatPlugin plugin) {
        chatPlugins.add(plugin);
    }

    /**
     * The plug-in registered under key, or null.
     */
    public MXChatPlugin getChatPlugin(String key) {
        for (MXChatPlugin plugin : chatPlugins) {
            if (key != null && key.equals(plugin.getKey())) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * Conversations are stored per identity, so after a network switch they are read for the new
     * identity; nothing is cached here.
     */
    public void switchNetwork(int networkId) {
    }

    public ExitVideoConferenceListener getExitVideoConferenceListener() {
        return exitVideoConferenceListener;
    }

    public HomeScreenBackListener getBackListener() {
        return backListener;
    }

    /**
     * Whether the host app's main screen has a circle tab (the chat is then left to show it).
     */
    public boolean isContainsCircleTag() {
        return containsCircleTag;
    }

    /**
     * The locally stored message with the given id for the user's identity, or null.
     */
    public ConversationMessage getConversationMessageById(Context context, String messageId, int userId) {
        return DBStoreHelper.getInstance(context).queryMessageByID(messageId, userId);
    }

    /**
     * Opens the chat of the stored conversation; does nothing when it is not stored.
     */
    public void autoEnterChat(Context context, int conversationId) {
        UserAccount user = MXCacheManager.getInstance().getCurrentUser();
        if (user == null || user.getCurrentIdentity() == null) {
            return;
        }
        Conversation conversation = DBStoreHelper.getInstance(context).queryConversationByID(conversationId,
                user.getCurrentIdentity().getId());
        if (conversation == null) {
            return;
        }
        Intent intent = new Intent(context, conversation.isSecretChat() ? ConversationSecretActivity.class
                : ConversationActivity.class);
        intent.putExtra("conversation_object", conversation);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public ShareListener getShareListener() {
        return shareListener;
    }

    /**
     * Whether chat files may be downloaded (conf file_download_forbidden turns it off).
     */
    public boolean isFileDownloadEnabled() {
        return !ResourceUtil.getConfBoolean(MXKit.getInstance().getApplicationContext(), "file_download_forbidden");
    }

    /**
     * Opens the chat of the stored conversation from the given screen (on its own task).
     */
    public void autoEnterChatOpenSelf(Activity activity, int conversationId) {
        autoEnterChat(activity, conversationId);
    }

    /**
     * Opens a custom conversation (an entry the host app put in the chat list) by its key.
     */
    public interface CustomConversationClickListener {
        void onClick(Context context, String customKey);
    }

    /**
     * Leaves a chat for the host app's chat list.
     */
    public interface OnChatFinishListener {
        void onBackToChatRoot(Activity activity);
    }

    public CustomConversationClickListener getCustomConversationClickListener() {
        return customConversationClickListener;
    }

    public OnChatFinishListener getOnChatFinishListener() {
        return onChatFinishListener;
    }

    /**
     * The current identity's stored conversations, newest first (empty without a user).
     */
    public List<Conversation> getOrgConversationList(Context context) {
        UserAccount user = MXCacheManager.getInstance().getCurrentUser();
        if (user == null || user.getCurrentIdentity() == null) {
            return new ArrayList<>();
        }
        return DBStoreHelper.getInstance(context).queryRecentConversationList(user.getCurrentIdentity().getId());
    }

    /**
     * Whether read secret messages stay on this device (conf mx_not_del_secret_msg_by_local).
     */
    public boolean isNotDelSecretMsgByLocal() {
        return ResourceUtil.getConfBoolean(MXKit.getInstance().getApplicationContext(), "mx_not_del_secret_msg_by_local");
    }
}
