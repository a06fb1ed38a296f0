package com.welbefen.kit.internal.core.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.common.bean.UploadFile;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.bean.im.ConversationMessageReadInfo;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.parser.ConversationParser;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;
import com.welbefen.kit.internal.core.MXInterface;
import com.welbefen.kit.internal.core.MXMethod;
import com.welbefen.kit.internal.core.RequestParams;
import com.welbefen.kit.internal.core.http.MXHttpCallBack;
import com.welbefen.kit.internal.core.http.MXHttpClient;
import com.welbefen.kit.internal.upload.HttpFileUploader;
import com.welbefen.kit.internal.upload.UploadFileWrapper;
import com.welbefen.kit.ui.chat.internal.ChatController;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sends chat messages to the kit server: uploads a message's attachments, replies in a
 * conversation, and creates a conversation with its first message.
 */
public class ConversationService {

    /** Upload replies ("id" of each file) by local message id, sent with the message. */
    private static final Map<Integer, List<String>> UPLOADED  = Collections.synchronizedMap(new HashMap<Integer, List<String>>());
    private static final Set<Integer>               CANCELLED = Collections.synchronizedSet(new HashSet<Integer>());

    public ConversationService() {
    }

    /**
     * The id of the newest message kept for the account. Only the preferences record it; with no
     * record the history is synced from the start (0).
     */
    public int getlocalLastMessageId(Context context, UserAccount account) {
        return 0;
    }

    /** Uploads the message's files one after another on the calling thread. */
    public void uploadAttachments(Context context, ConversationMessage message, HttpFileUploader.UploadCallback callback) {
        int messageId = message.getMessage_id();
        CANCELLED.remove(messageId);
        List<String> ids = new ArrayList<String>();
        List<UploadFile> files = message.getUploadFiles();
        UploadFileWrapper wrapper = null;
        if (files != null) {
            for (UploadFile file : files) {
                if (CANCELLED.contains(messageId)) {
                    break;
                }
                wrapper = new UploadFileWrapper(file);
                callback.onProgress(wrapper);
                RequestParams params = new RequestParams();
                params.setRequestType(MXMethod.POST);
                params.setWbinterface(MXInterface.UPLOAD_FILE);
                params.setFiles(Collections.singletonList(file));
                Object result;
                try {
                    result = new MXHttpClient().request(context, params);
                } catch (Exception e) {
                    MXError error = new MXError();
                    error.setMessage(e.getMessage());
                    result = error;
                }
                if (result instanceof MXError) {
                    keepSendState(context, message, false);
                    callback.onFail(wrapper, (MXError) result);
                    return;
                }
                ids.add(((JSONObject) result).getString("id"));
                callback.onSingleComplete(wrapper, ((JSONObject) result).toJSONString());
            }
        }
        UPLOADED.put(messageId, ids);
        if (CANCELLED.contains(messageId)) {
            UPLOADED.remove(messageId);
            return;
        }
        callback.onComplete(wrapper);
    }

    /** Drops the message's upload: files not sent yet are skipped and its upload ids forgotten. */
    public void removeUploadFile(ConversationMessage message) {
        CANCELLED.add(message.getMessage_id());
        UPLOADED.remove(message.getMessage_id());
    }

    public void sendReplyMessage(boolean isTextContent, boolean isPureTopic, boolean isSecretChat,
            ConversationMessage message, WBViewCallBack callBack) {
        sendReplyMessage(isTextContent, isPureTopic, isSecretChat, false, message, null, callBack);
    }

    /**
     * Posts the message to its conversation; success receives the server's message (JSONObject).
     * messageIds lists the messages a combined forward carries. The message's send state follows
     * the answer, and a sent message takes the server's id.
     */
    public void sendReplyMessage(boolean isTextContent, boolean isPureTopic, boolean isSecretChat,
            boolean isForward, final ConversationMessage message, String messageIds, final WBViewCallBack callBack) {
        List<NameValuePair> params = messageParams(isTextContent, message);
        params.add(new BasicNameValuePair("topic", String.valueOf(isPureTopic)));
        params.add(new BasicNameValuePair("secret", String.valueOf(isSecretChat)));
        params.add(new BasicNameValuePair("forward", String.valueOf(isForward)));
        params.add(new BasicNameValuePair("message_ids", messageIds));
        String url = String.format(MXInterface.CONVERSATION_REPLY.getFormatFace(), message.getConversation_id());
        ServiceRequests.send(MXMethod.POST, MXInterface.CONVERSATION_REPLY, url, params, callBack, new MXHttpCallBack() {
            @Override
            public void success(Object data) {
                if (data != null) {
                    message.setMessage_id(((JSONObject) data).getIntValue("id"));
                }
                keepSendState(callBack.getContext(), message, data != null);
                callBack.success(data);
            }

            @Override
            public void failure(MXError error) {
                keepSendState(callBack.getContext(), message, false);
                callBack.failure(error);
            }
        });
    }

    /**
     * Creates the conversation with the interlocutors; success receives the new Conversation. The
     * message's send state follows the answer.
     */
    public void createNewConversation(boolean isTextContent, final ConversationMessage message, String interlocutorIds,
            String deptIds, final WBViewCallBack callBack) {
        List<NameValuePair> params = messageParams(isTextContent, message);
        params.add(new BasicNameValuePair("user_ids", interlocutorIds));
        params.add(new BasicNameValuePair("dept_ids", deptIds));
        ServiceRequests.send(MXMethod.POST, MXInterface.CONVERSATION_CREATE, null, params, callBack, new MXHttpCallBack() {
            @Override
            public void success(Object data) {
                keepSendState(callBack.getContext(), message, data != null);
                callBack.success(new ConversationParser().parseConversation(callBack.getContext(), (JSONObject) data));
            }

            @Override
            public void failure(MXError error) {
                keepSendState(callBack.getContext(), message, false);
                callBack.failure(error);
            }
        });
    }

    /** Keeps the message's own send state (0 sent, 2 failed) and id on it and its stored row. */
    private static void keepSendState(Context context, ConversationMessage message, boolean sent) {
        message.setMessageSendState(sent ? 0 : 2);
        DBStoreHelper.getInstance(context).updateMessageSendState(message);
    }

    /** Creates an empty single chat with the user; success receives the new Conversation. */
    public void createNewConversationWithOutMessage(String userId, final WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_ids", userId));
        ServiceRequests.send(MXMethod.POST, MXInterface.CONVERSATION_CREATE, null, params, callBack, new MXHttpCallBack() {
            @Override
            public void success(Object data) {
                callBack.success(new ConversationParser().parseConversation(callBack.getContext(), (JSONObject) data));
            }

            @Override
            public void failure(MXError error) {
                callBack.failure(error);
            }
        });
    }

    /** Creates an empty group chat with the users and departments; success receives it. */
    public void createNewMultiConversation(String userIds, String deptIds, final WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_ids", userIds));
        params.add(new BasicNameValuePair("dept_ids", deptIds));
        ServiceRequests.send(MXMethod.POST, MXInterface.CONVERSATION_CREATE, null, params, callBack, new MXHttpCallBack() {
            @Override
            public void success(Object data) {
                callBack.success(new ConversationParser().parseConversation(callBack.getContext(), (JSONObject) data));
            }

            @Override
            public void failure(MXError error) {
                callBack.failure(error);
            }
        });
    }

    private List<NameValuePair> messageParams(boolean isTextContent, ConversationMessage message) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("message_type", message.getMessage_type()));
        params.add(new BasicNameValuePair("local_id", String.valueOf(message.getMessage_id())));
        params.add(new BasicNameValuePair("body_text", message.getBody_text()));
        params.add(new BasicNameValuePair("text", String.valueOf(isTextContent)));
        List<String> uploaded = UPLOADED.remove(message.getMessage_id());
        if (uploaded != null && !uploaded.isEmpty()) {
            params.add(new BasicNameValuePair("attachment_ids", android.text.TextUtils.join(",", uploaded)));
        }
        return params;
    }

    /**
     * The conversation as the server has it now, in the given network; success receives a
     * Conversation.
     */
    public void getConversationInfo(int conversationId, Integer networkId, final WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("network_id", String.valueOf(networkId)));
        String url = String.format(MXInterface.CONVERSATION_INFO.getFormatFace(), conversationId);
        ServiceRequests.send(MXMethod.GET, MXInterface.CONVERSATION_INFO, url, params, callBack, new MXHttpCallBack() {
            @Override
            public void success(Object data) {
                callBack.success(((JSONObject) data).toJavaObject(Conversation.class));
            }

            @Override
            public void failure(MXError error) {
                callBack.failure(error);
            }
        });
    }

    /** Tells the server that the user read these messages (ids joined by commas). */
    public void markMessagesRead(String messageIds, WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("message_ids", messageIds));
        ServiceRequests.send(MXMethod.POST, MXInterface.MESSAGE_READ, null, params, callBack, null);
    }

    /** Asks the server to take back the user's message (the id it has of it). */
    public void revokeMessage(int messageId, WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("message_id", String.valueOf(messageId)));
        ServiceRequests.send(MXMethod.POST, MXInterface.MESSAGE_REVOKE, null, params, callBack, null);
    }

    /**
     * Who has read each of the user's messages (ids joined by commas) in the conversation; success
     * receives a List of ConversationMessageReadInfo.
     */
    public void getMessageReadInfo(int conversationId, String messageIds, final WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("message_ids", messageIds));
        String url = String.format(MXInterface.MESSAGE_READ_INFO.getFormatFace(), conversationId);
        ServiceRequests.send(MXMethod.GET, MXInterface.MESSAGE_READ_INFO, url, params, callBack, new MXHttpCallBack() {
            @Override
            public void success(Object data) {
                callBack.success(((JSONArray) data).toJavaList(ConversationMessageReadInfo.class));
            }

            @Override
            public void failure(MXError error) {
                callBack.failure(error);
            }
        });
    }

    /**
     * Keeps the conversations the user pinned on another device (their ids, at that version) for
     * the current identity, then reloads the chat list.
     */
    public static void handleStickyConversations(Context context, Long version, JSONArray stickyIds) {
        UserAccount user = MXCacheManager.getInstance().getCurrentUser();
        if (user == null || user.getCurrentIdentity() == null) {
            return;
        }
        int identityId = user.getCurrentIdentity().getId();
        MXPreferenceEngine engine = MXPreferenceEngine.getInstance(context);
        engine.savePreferenceValue("sticky_conversations_version_" + identityId, String.valueOf(version));
        engine.savePreferenceValue("sticky_conversations_" + identityId,
                stickyIds == null ? "[]" : stickyIds.toJSONString());
        ChatController.getInstance().refreshChatList(context);
    }

    /**
     * The official accounts (OCU) of the identity changed on another device: the OCU screens are
     * told to load them again.
     */
    public void refreshOCUData(Context context, int identityId, int networkId, String type) {
        Intent intent = new Intent("com.welbefen.refresh.ocuinfos");
        intent.putExtra("isNeedReoload", true);
        context.sendBroadcast(intent, MXKit.getInstance().getAppSignaturePermission());
    }
}
