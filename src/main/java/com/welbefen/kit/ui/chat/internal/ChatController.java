package com.welbefen.kit.ui.chat.internal;

import android.content.Context;
import android.content.Intent;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.sp.MXSharePreferenceUtils;
import com.welbefen.kit.internal.core.MXInterface;
import com.welbefen.kit.internal.core.MXMethod;
import com.welbefen.kit.internal.core.RequestParams;
import com.welbefen.kit.internal.core.http.MXHttpCallBack;
import com.welbefen.kit.internal.core.http.MXHttpClientAsync;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.utils.ResourceUtil;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat operations that talk to the server.
 */
public class ChatController {

    private static ChatController instance;

    /**
     * Ids of the conversations with temporary (not yet contacted) users, for the current user.
     */
    private List<Integer> customConversationUserIds;
    private int customConversationOwnerId;

    public static synchronized ChatController getInstance() {
        if (instance == null) {
            instance = new ChatController();
        }
        return instance;
    }

    /**
     * Starts the temporary-user conversation id list empty when it is missing or belongs to
     * another identity.
     */
    public void fixCustomConversationUserId(Context context) {
        UserAccount user = MXCacheManager.getInstance().getCurrentUser();
        int ownerId = user == null ? 0 : user.getCurrentIdentity().getId();
        if (customConversationUserIds == null || customConversationOwnerId != ownerId) {
            customConversationUserIds = new ArrayList<>();
            customConversationOwnerId = ownerId;
        }
    }

    /**
     * Asks the server for the messages after the given sequence number and message id. The reply
     * (or the error) goes to viewCallBack; silent requests show no error.
     */
    public void syncHistoryMessage(int lastMessageSeq, int lastMessageId, Context context,
            WBViewCallBack viewCallBack, boolean silent, boolean fixMessage) {
        RequestParams requestParams = new RequestParams();
        Header[] headers = null;
        requestParams.setHeaders(headers);
        requestParams.setRequestType(MXMethod.GET);
        requestParams.setWbinterface(MXInterface.CONVERSATION_MESSAGE_SYNC);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("seq", String.valueOf(lastMessageSeq)));
        list.add(new BasicNameValuePair("last_message_id", String.valueOf(lastMessageId)));
        if (fixMessage) {
            list.add(new BasicNameValuePair("fix", "true"));
        }
        requestParams.setParams(list);
        requestParams.setSilent(silent);

        MXHttpCallBack httpCallBack = new MXHttpCallBack() {
            @Override
            public void success(Object retval) {
                mCallBack.success(retval);
            }

            @Override
            public void failure(MXError error) {
                mCallBack.failure(error);
            }
        };
        httpCallBack.setViewCallBack(viewCallBack);
        new MXHttpClientAsync(httpCallBack).execute(requestParams);
    }

    /**
     * Tells the chat list that stored conversations changed, so it reloads them.
     */
    public void refreshChatList(Context context) {
        Intent intent = new Intent("com.welbefen.action.conversation.update");
        intent.putExtra("com.welbefen.action.message.refresh.force", true);
        context.sendBroadcast(intent, MXKit.getInstance().getAppSignaturePermission());
    }

    /**
     * Makes the newest stored message of the conversation its last message; with none left it has none.
     */
    public void updateConversationLastMessageByConversationID(Context context, int conversationId, int userId) {
        DBStoreHelper db = DBStoreHelper.getInstance(context);
        List<ConversationMessage> messages = db.queryMessageList(conversationId, userId);
        if (!messages.isEmpty()) {
            db.updateConversationLastMessage(messages.get(messages.size() - 1), conversationId, userId);
        } else {
            db.clearConversationLastMessage(conversationId, userId);
        }
    }

    /**
     * A new plugin_message with the plug-in JSON as its body, from the user into the
     * conversation, stamped now and in send state 1.
     */
    public ConversationMessage createNewPluginMessage(String pluginJson, int conversationId, int userId) {
        ConversationMessage message = new ConversationMessage();
        message.setMessage_type("plugin_message");
        message.setBody_text(pluginJson);
        message.setConversation_id(conversationId);
        message.setCurrent_user_id(userId);
        message.setSender_id(userId);
        message.setCreated_at(String.valueOf(System.currentTimeMillis()));
        message.setMessageSendState(1);
        return message;
    }

    /**
     * Whether the group owner sees who has read the group's messages (conf
     * mx_conversation_owner_receipt_enable).
     */
    public boolean ConversationOwnerReceiptEnable() {
        return ResourceUtil.getConfBoolean(MXKit.getInstance().getApplicationContext(),
                "mx_conversation_owner_receipt_enable");
    }

    /**
     * Marks group messages (comma-separated ids) read for the current user; callBack (may be
     * null) is told when done.
     */
    public void markReadMultiConversationMessage(Context context, String messageIds, WBViewCallBack callBack) {
        MessageReadMarker.getInstance().doMarkRead(context, false, messageIds, true);
        if (callBack != null) {
            callBack.success(messageIds);
        }
    }

    /**
     * The stored conversation, or null.
     */
    public Conversation getConversationByID(Context context, int conversationId, int userId) {
        return DBStoreHelper.getInstance(context).queryConversationByID(conversationId, userId);
    }

    /**
     * Whether the user turned the loudspeaker off for voice messages (they then play through the
     * earpiece).
     */
    public boolean isSpeakerClosed(Context context, String loginName) {
        return Boolean.parseBoolean(new MXSharePreferenceUtils(context).getString("speaker_closed_" + loginName, "false"));
    }

    /** Keeps whether voice messages play through the earpiece (loudspeaker off) for the user. */
    public void setSpeakerClosed(Context context, String loginName, boolean closed) {
        new MXSharePreferenceUtils(context).saveString("speaker_closed_" + loginName, String.valueOf(closed));
    }
}
