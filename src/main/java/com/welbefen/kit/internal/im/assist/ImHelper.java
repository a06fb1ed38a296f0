/*
 * Builds outgoing conversation messages, turns combined-forward JSON into a title and preview
 * lines, and fills forward confirmation data. The message factories all go through createMessage,
 * which may first store a draft conversation so that the message gets a real conversation row.
 * handleSendMessage then stores a message, updates the conversation's last message, and pushes the
 * message into the open conversation's message cache. The JSON readers (extractMessageIds,
 * extractMessage, handleMessageHeader, handleMessageBody) expect the keys body_text,
 * forward_senders and forward_from_conv_info. The only shared state is a static map from message
 * type to display label, built from resources on first use and never rebuilt.
 */
package com.welbefen.kit.internal.im.assist;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.ShareLink;
import com.welbefen.kit.internal.common.bean.UploadFile;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.ConversationMessageCache;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;
import com.welbefen.kit.internal.common.util.FileUtils;
import com.welbefen.kit.internal.common.util.StringUtils;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.MXContext;
import com.welbefen.kit.internal.im.bean.ConfirmData;
import com.welbefen.kit.internal.im.bean.MessageForwardContents;
import com.welbefen.kit.internal.im.bean.MessageForwardSourceInfo;
import com.welbefen.kit.internal.im.bean.MessageForwardUserInfo;
import com.welbefen.kit.ui.chat.MXChatPlugin;
import com.welbefen.kit.utils.logutils.MXLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A static-only utility. Nothing keeps per-call state except sCatalogMap, which is filled once and
 * reused by every later call.
 */
public final class ImHelper {

    /**
     * 初始ID
     */
    public final static int DEF_MSG_DB_ID = -999;

    /**
     * 消息类型映射索引
     */
    private static Map<String, String> sCatalogMap;


    /**
     * Throws instead of leaving an empty body, so even creation through reflection fails.
     */
    private ImHelper() {
        throw new AssertionError();
    }

    /**
     * Only the two placeholder flags are set. Conversation, type, ids and timestamps keep whatever
     * defaults ConversationMessage has.
     */
    public static ConversationMessage placeholderMessage(boolean isPlaceHolder, boolean isBigHolder) {
        ConversationMessage message = new ConversationMessage();
        message.setPlaceHolder(isPlaceHolder);
        message.setBigPlaceHolder(isBigHolder);
        return message;
    }

    /**
     * 文本消息
     *
     * @param conversation cid
     * @param text         内容
     * @return 消息对象
     */
    public static ConversationMessage textMessage(Context context, Conversation conversation, String text) {
        // Text goes in as the body with null path and name, so createMessage skips the upload-file
        // block entirely.
        return createMessage(context, conversation, text, "text_message", null, null);
    }

    /**
     * 语音消息
     *
     * @param conversation cid
     * @param path         内容(路径)
     * @return 消息对象
     */
    public static ConversationMessage voiceMessage(Context context, Conversation conversation, String path) {
        // The name is null, so the UploadFile keeps the file's own on-disk name and the message
        // name is set to null.
        return createMessage(context, conversation, null, "voice_file", path, null);
    }


    /**
     * 视频消息
     *
     * @param conversation cid
     * @param path         视频路径
     * @return 消息对象
     */
    public static ConversationMessage videoMessage(Context context, Conversation conversation, String path) {
        // Same shape as voiceMessage: a path but no display name, and no type-specific handling in
        // createMessage's switch.
        return createMessage(context, conversation, null, "video", path, null);
    }


    /**
     * 文件消息
     *
     * @param conversation cid
     * @param path         路径
     * @param name         名称
     * @return 消息对象
     */
    public static ConversationMessage fileMessage(Context context, Conversation conversation, String path, String name) {
        return createMessage(context, conversation, null, "file", path, name);
    }


    /**
     * 图片消息
     *
     * @param conversation cid
     * @param path         路径
     * @param name         名称
     * @return 消息对象
     */
    public static ConversationMessage imageMessage(Context context, Conversation conversation, String path, String name) {
        // A non-empty name replaces the on-disk name in the upload entry, but the switch adds
        // nothing for images.
        return createMessage(context, conversation, null, "image", path, name);
    }


    /**
     * 插件消息
     *
     * @param conversation cid
     * @param body         内容
     * @return 消息对象
     */
    public static ConversationMessage pluginMessage(Context context, Conversation conversation, String body) {
        // The body is stored unchanged. handlePluginMessage later parses it as JSON and dispatches
        // on its "key" field.
        return createMessage(context, conversation, body, "plugin_message", null, null);
    }

    /**
     * The body is stored unchanged under type forward_message, which is the type
     * extractConfirmData checks to treat a single forwarded message as a chat record.
     */
    public static ConversationMessage combineForwardMessage(Context context, Conversation conversation, String body) {
        return createMessage(context, conversation, body, "forward_message", null, null);
    }

    /**
     * 创建表情消息
     *
     * @param conversation cid
     * @param body         表情相关属性
     * @return 消息对象
     */
    public static ConversationMessage emojiMessage(Context context, Conversation conversation, String body) {
        // The emoji attributes string becomes the body as-is. notSupportForward later treats this
        // type through EmojiHelper.
        return createMessage(context, conversation, body, "emoji_message", null, null);
    }

    /**
     * 发送消息构建消息 主要改动点:
     * 1.草稿会话入库
     * 2.刷新会话(如需要)
     *
     * @param context      context
     * @param conversation cid
     * @param body         content
     * @param messageType  消息类型
     * @param path         file path 如是FILE类型需要提供
     * @param name         file name 如是FILE类型需要提供
     * @return 消息对象
     */
    private static ConversationMessage createMessage(Context context, Conversation conversation, String body, String messageType, String path, String name) {

        // Steps run in a fixed order: persist a draft conversation if needed, fill type and body,
        // attach the file, then stamp sender, time, ids and flags.
        ConversationMessage message = new ConversationMessage();

        // 1.消息实体
        message.setMessage_type(messageType);

        if (conversation != null) {
            // 2.对话框处理
            if (conversation.isDraft() && conversation.getId() == ImHelper.DEF_MSG_DB_ID) {
                // A draft that was never stored still carries the sentinel DEF_MSG_DB_ID.
                // Inserting it replaces the sentinel with the new row id, so a later message for
                // the same draft skips this branch and does not insert it twice.
                conversation.setId(DBStoreHelper.getInstance(context).insertLocalConversation(conversation));

                // 重新刷新对话
                MXContext.getInstance().saveConversationRefreshMark();
            }

            // The conversation_id copied here is a separate field from the row id set above. With
            // a null conversation the message simply has no conversation and no sender.
            message.setConversation_id(conversation.getConversation_id());
        }

        // 3.文本消息
        message.setBody_text(body);

        // 4.消息内容、文件体
        if (!TextUtils.isEmpty(path)) {
            // A non-empty path always yields a one-element upload list. The message name is set to
            // the raw name argument even when that is null or empty.
            List<UploadFile> uploadFiles = new ArrayList<UploadFile>();
            File file = new File(path);
            UploadFile uploadFile = new UploadFile(file.getName(), file);

            // Empty names are ignored so the upload keeps file.getName(). For example, path
            // /x/tmp1.jpg with name "a.jpg" uploads as a.jpg.
            if (!TextUtils.isEmpty(name)) {
                uploadFile.setFileName(name);
            }
            uploadFiles.add(uploadFile);

            message.setName(name);
            // File.length() returns 0 when the path does not exist, so a missing file is not
            // rejected here; the long is narrowed to int.
            message.setSize((int) file.length());
            message.setUploadFiles(uploadFiles);
            // Runs after setUploadFiles so it sees the list just attached.
            message.convertUploadFilesJson();

            // 按类型处理本地文件
            switch (messageType) {
                // Image, video and voice cases do nothing extra; they are listed only to keep
                // "file" apart from the default.
                case "image":
                    break;
                case "video":
                    break;
                case "voice_file":
                    break;
                case "file":
                    // 本地文件, 从路径获取信息
                    message.setDownload_url("file://" + path);
                    // The display name wins over the on-disk name for guessing. With name
                    // "report.xlsx" and path /tmp/123, the guess is based on report.xlsx.
                    message.setContent_type(FileUtils.guessContentTypeFromName(TextUtils.isEmpty(name) ? file.getName() : name));
                    break;
                default:
                    break;
            }
        }


        // 5.其他数据处理
        if (conversation != null) {
            // Sender and current user are both the conversation's current user. The secret flag is
            // stored as the string "true" or "false".
            message.setCurrent_user_id(conversation.getCurrent_user_id());
            message.setSender_id(conversation.getCurrent_user_id());
            message.setIs_secret_chat(Boolean.toString(conversation.isSecretChat()));
        }
        // Creation time is the local clock in epoch milliseconds, kept as a decimal string.
        message.setCreated_at(String.valueOf(System.currentTimeMillis()));
        message.setMessageSendState(1);
        // The message id is derived from this new object's hashCode(), not from any server value.
        // The local id adds an "a_" prefix.
        message.setMessage_id(message.hashCode());
        message.setLocal_id("a_" + WBSysUtils.getConversationMsgLocalId(15));
        message.setUnread(true);
        message.setGroupMessageAllRead(false);
        return message;
    }

    /**
     * 插件消息处理
     *
     * @param context context
     * @param message 消息
     * @return 构建后实体
     */
    public static ConversationMessage handlePluginMessage(Context context, ConversationMessage message) {

        // Every early exit returns the same message object unchanged, so callers always get a
        // usable message even when the body is not valid plugin JSON.
        if (!"plugin_message".equals(message.getMessage_type())) {
            return message;
        }

        // 1.拆解
        JSONObject messageJson;

        try {
            // Parse errors are logged and swallowed. A null result (e.g. for a null body) is
            // handled by the following check.
            messageJson = JSON.parseObject(message.getBody_text());
        } catch (Exception e) {
            MXLog.e("mx_app_warning", e);
            return message;
        }
        if (messageJson == null) {
            return message;
        }

        // A missing or empty key means no plugin can be chosen, so the message is left unchanged.
        String key = messageJson.getString("key");
        if (TextUtils.isEmpty(key)) {
            return message;
        }

        // 2.处理
        MXChatPlugin plugin = MXUIEngine.getInstance().getChatManager().getChatPlugin(key);
        if (plugin == null) {
            return message;
        }
        return plugin.handleMessage(context, message);
    }

    /**
     * 获取消息ID组
     *
     * @param messageJson 组合转发消息体
     * @return 会话消息ID和
     */
    public static String extractMessageIds(String messageJson) {

        // Null or empty input gives null, and so does any parse failure, including a missing
        // body_text array (the resulting exception is caught below).
        if (TextUtils.isEmpty(messageJson)) {
            return null;
        }
        // 1.预定ID组
        StringBuilder msgIds = new StringBuilder();
        try {
            // 2.IDs
            JSONObject jsonObject = JSON.parseObject(messageJson);
            JSONArray body_text = jsonObject.getJSONArray("body_text");
            int len = body_text.size();
            // Joins the ids with commas and breaks before the last comma, e.g. ids 5, 9, 12 give
            // "5,9,12". An empty array gives "", and an entry without an id contributes 0 because
            // getIntValue defaults to 0.
            for (int i = 0; i < len; i++) {

                JSONObject textItem = body_text.getJSONObject(i);

                msgIds.append(textItem.getIntValue("id"));
                if (i == len - 1) {
                    break;
                }
                msgIds.append(",");
            }
            return msgIds.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取转发消息内容
     *
     * @param context     context
     * @param messageJson 组合转发消息体
     * @return 会话消息内容与标题
     */
    public static String[] extractMessage(Context context, String messageJson) {

        // 1.预定内容
        String[] combine = new String[]{"", ""};

        if (messageJson == null) {
            return combine;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(messageJson);
            // 2.标题
            StringBuilder header = new StringBuilder();
            // The header must be built before the body. Either step can throw on missing keys,
            // which the catch turns into a null result.
            handleMessageHeader(header, jsonObject);

            // 3.内容, 仅选择前四行
            StringBuilder body = new StringBuilder();
            handleMessageBody(context, body, jsonObject);

            // trimRight removes the trailing newline that handleMessageBody appends after every
            // line, as well as any trailing spaces in the header.
            combine[0] = StringUtils.trimRight(header.toString());
            combine[1] = StringUtils.trimRight(body.toString());
            return combine;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 内容拼装
     *
     * @param body       StringBuilder
     * @param jsonObject messageJson
     */
    public static void handleMessageBody(Context context, StringBuilder body, JSONObject jsonObject) throws Exception {

        // 1.拼装内容
        JSONArray body_text = jsonObject.getJSONArray("body_text");
        // Both arrays are required. If either key is missing, the size() calls throw, and the
        // exception leaves through the throws clause.
        JSONArray forward_senders = jsonObject.getJSONArray("forward_senders");

        // 发送者ID与名称
        SparseArray<String> senderMap = new SparseArray<>();

        // 2.缓存sender
        int sendersLen = forward_senders.size();
        for (int i = 0; i < sendersLen; i++) {
            JSONObject sender = forward_senders.getJSONObject(i);
            senderMap.put(sender.getIntValue("id"), sender.getString("name"));
        }

        // 3.前四条
        int len = body_text.size();
        // The break at i > 3 limits the loop to indices 0–3. Skipped items still use up slots, so
        // with six items where item 1 has an unknown sender, only three lines are produced.
        for (int i = 0; i < len; i++) {
            if (i > 3) {
                break;
            }

            JSONObject textItem = body_text.getJSONObject(i);
            String senderName = senderMap.get(textItem.getIntValue("sender_id"));

            // 2.sender name
            if (TextUtils.isEmpty(senderName)) {
                // Items whose sender is not in forward_senders, or whose name is empty, add no
                // line at all.
                continue;
            }

            body.append(senderName);
            body.append(": ");

            // 3.消息类型
            String messageType = textItem.getString("message_type");

            // 4.自定义处理
            if ("plugin_message".equals(messageType)) {

                // A plugin entry needs a nested body object holding key and data. Missing pieces
                // throw, and the exception propagates to the caller.
                JSONObject textBody = textItem.getJSONObject("body");
                String key = textBody.getString("key");
                JSONObject data = textBody.getJSONObject("data");

                if ("contact_card".equals(key)) {
                    // A non-empty businessCardType sends "biz" and gives the enterprise-card
                    // label. An empty one sends "", which is neither null nor "biz", so pluginName
                    // returns the phone-card label. The contact name is appended after either
                    // label.
                    body.append(pluginName(key, TextUtils.isEmpty(data.getString("businessCardType")) ? "" : "biz"));
                    body.append(data.getString("name"));
                } else if ("ocu_card".equals(key)) {
                    body.append(pluginName(key, null));
                    body.append(data.getString("name"));
                } else {
                    body.append(pluginName(key, null));
                }

                // 5.离线map
            } else {
                // Known types get a fixed label from catalogMap. share_link also appends the link
                // title, giving label plus title on one line.
                String keywords = catalogMap(context).get(messageType);
                if (keywords != null) {
                    body.append(keywords);
                    if ("share_link".equals(messageType)) {
                        body.append(textItem.getString("title"));
                    }
                } else {
                    // 6.纯文本
                    if (textItem.containsKey("body")) {
                        body.append(StringUtils.trimRight(textItem.getString("body")));
                    }
                }
            }

            body.append("\n");
        }
    }

    /**
     * Built on first call only, without synchronization. Later calls ignore the context argument
     * and return the same map instance.
     */
    public static Map<String, String> catalogMap(Context context) {

        if (sCatalogMap == null) {
            sCatalogMap = new ArrayMap<>(12);
            Resources res = context.getResources();
            String[] keys = res.getStringArray(R.array.mx_conversation_message_type_key);
            String[] values = res.getStringArray(R.array.mx_conversation_message_type_value);
            // The keys and values arrays are paired by index, so the values array needs at least
            // as many entries as the keys array.
            for (int i = 0; i < keys.length; i++) {
                sCatalogMap.put(keys[i], values[i]);
            }
            // File-like subtypes reuse the label of "file". If the resources define no "file" key,
            // these entries map to null, and handleMessageBody then treats such types as plain
            // text.
            String fileMeet = sCatalogMap.get("file");
            sCatalogMap.put("txt", fileMeet);
            sCatalogMap.put("doc", fileMeet);
            sCatalogMap.put("xls", fileMeet);
            sCatalogMap.put("ppt", fileMeet);
            sCatalogMap.put("ppt", fileMeet);
            sCatalogMap.put("folder", fileMeet);
            sCatalogMap.put("zip", fileMeet);
            sCatalogMap.put("audio", fileMeet);
            sCatalogMap.put("unknown", fileMeet);
        }
        return sCatalogMap;
    }


    // 自定义名称
    public static String pluginName(String key, @Nullable String type) {
        // The key must not be null, because a string switch on null throws. For contact_card, a
        // null type gives the generic card label, "biz" gives the enterprise label, and any other
        // value, including "", gives the phone label.
        switch (key) {
            case "mx_location":
                return "[位置]";
            case "contact_card":
                if (type == null) {
                    return "[名片]";
                }
                return "biz".equals(type) ? "[企业名片]" : "[手机名片]";
            default:
                return "[自定义消息]";
        }
    }

    /**
     * 创建标题
     *
     * @param header     StringBuilder
     * @param jsonObject messageJson
     */
    public static void handleMessageHeader(StringBuilder header, JSONObject jsonObject) throws Exception {

        // 1.确定是否群聊
        boolean isMulti = jsonObject.getJSONObject("forward_from_conv_info").getBooleanValue("multi");

        // A group record gets the group label followed by the common suffix; no names are read.
        if (isMulti) {
            header.append("群聊");
        } else {
            // 2.用户
            UserAccount account = MXCacheManager.getInstance().getCurrentUser();
            // Without a current identity, the method returns before the suffix, leaving the header
            // empty apart from any prefix the caller already put in.
            if (account == null || account.getCurrentIdentity() == null) {
                // error
                return;
            }

            // 3.创建标题
            JSONArray forward_senders = jsonObject.getJSONArray("forward_senders");
            // Same id-to-name mapping as in handleMessageBody, rebuilt here because that method
            // keeps its map local.
            Map<Integer, String> senderMap = new ArrayMap<>();
            int sendersLen = forward_senders.size();
            for (int i = 0; i < sendersLen; i++) {
                JSONObject sender = forward_senders.getJSONObject(i);
                senderMap.put(sender.getIntValue("id"), sender.getString("name"));
            }

            int selfId = account.getCurrentIdentity().getId();
            JSONArray body_text = jsonObject.getJSONArray("body_text");
            // Collects distinct speaker ids. HashSet iteration order decides which id lands in
            // ids[0] and which in ids[1].
            Set<Integer> settings = new HashSet<>(); // 发言者去重
            int len = body_text.size();
            for (int i = 0; i < len; i++) {
                JSONObject textItem = body_text.getJSONObject(i);
                settings.add(textItem.getIntValue("sender_id"));
            }
            Integer[] ids = settings.toArray(new Integer[settings.size()]);
            // One speaker gives that name. Two speakers put the current user's name first when the
            // user is one of them, e.g. self 3 and other 7 give name3, the connector, then name7.
            // Three or more speakers add no names, only the suffix.
            if (ids.length == 1) {
                header.append(senderMap.get(ids[0]));
            } else if (ids.length == 2) {
                // 某人对某人
                if (ids[0] == selfId) {
                    header.append(senderMap.get(ids[0]));
                    header.append("和");
                    header.append(senderMap.get(ids[1]));
                } else if (ids[1] == selfId) {
                    header.append(senderMap.get(ids[1]));
                    header.append("和");
                    header.append(senderMap.get(ids[0]));
                } else {
                    header.append(senderMap.get(ids[0]));
                    header.append("和");
                    header.append(senderMap.get(ids[1]));
                }
            }
        }

        // 公共后缀
        header.append("的聊天记录");
    }

    /***
     * 转发消息处理
     *
     * @param context      context
     * @param conversation conversation
     * @param message      message
     */
    public static void handleSendMessage(Context context, Conversation conversation, ConversationMessage message) {

        // 1.数据库
        DBStoreHelper dbStoreHelper = DBStoreHelper.getInstance(context);

        // 2.消息对象补充
        message.setConversation_id(conversation.getConversation_id());
        // Sender and current user are overwritten with the target conversation's user, so
        // forwarded messages are sent as the current user no matter who wrote them originally.
        message.setCurrent_user_id(conversation.getCurrent_user_id());
        message.setSender_id(conversation.getCurrent_user_id());
        message.setCreated_at(String.valueOf(System.currentTimeMillis()));
        // A fresh hashCode-based id and send state 1 are applied just as in createMessage, before
        // the row is inserted.
        message.setMessage_id(message.hashCode());
        message.setMessageSendState(1);

        // 3.插入数据库
        message.setId(dbStoreHelper.insertLocalMessage(message));

        //如果有消息插入，更新数据库中会话表的最后一条消息
        dbStoreHelper.updateConversationLastMessage(message, conversation.getConversation_id(), conversation.getCurrent_user_id());

        // 4.当草稿时，保存状态
        if (conversation.getState() == 2) {
            conversation.setState(3);
            dbStoreHelper.updateConversationState(conversation);
        }

        // 5.刷新缓存
        int activedCid = MXContext.getInstance().getCurrentConversationID();
        if (activedCid != DEF_MSG_DB_ID && conversation.getConversation_id() == activedCid) {
            MXContext.getInstance().saveConversationRefreshMark();
            // Follows the conversation's display order: "desc" (any case) puts the message at the
            // top, and any other value appends it.
            if ("desc".equalsIgnoreCase(conversation.getMessage_order())) {
                ConversationMessageCache.getInstance().addConversationMessageToTop(message);
            } else {
                ConversationMessageCache.getInstance().addConversationMessage(message);
            }
        }
    }

    /**
     * 保存消息ID组
     *
     * @param context  context
     * @param cid      conviersation id
     * @param messages 消息ID和
     */
    public static void saveMessageIds(Context context, int cid, String messages) {
        // Stored under the decimal conversation id, e.g. cid 42 uses key "42". The sentinel id and
        // empty id lists are not saved.
        if (cid != ImHelper.DEF_MSG_DB_ID && !TextUtils.isEmpty(messages)) {
            MXPreferenceEngine.getInstance(context).savePreferenceValue(Integer.toString(cid), messages);
        }

    }


    /**
     * 移除消息ID组
     *
     * @param context context
     * @param cid     conviersation id
     */
    public static void deleteMessageIds(Context context, int cid) {
        // The sentinel id is never a stored key, so nothing is removed for it.
        if (cid != ImHelper.DEF_MSG_DB_ID) {
            MXPreferenceEngine.getInstance(context).removePreferenceValue(Integer.toString(cid));
        }
    }


    /**
     * 获取消息ID组
     *
     * @param context context
     * @param cid     conviersation id
     * @return 消息ID和
     */
    public static String readMessageIds(Context context, int cid) {
        // Returns null for the sentinel without touching preferences. Otherwise it returns
        // whatever the preference engine has for the decimal key.
        return cid != ImHelper.DEF_MSG_DB_ID ? MXPreferenceEngine.getInstance(context).readPreferenceValue(Integer.toString(cid)) : null;
    }

    /**
     * 组合转发消息Json
     *
     * @param messages 消息
     * @return Json
     */
    public static String constructCombineForwardJson(Context context, List<ConversationMessage> messages) {
        // Null or empty input gives null, so no JSON is built for nothing.
        if (messages == null || messages.isEmpty()) {
            return null;
        }

        // 1.数据处理
        Set<String> senders = new LinkedHashSet<>();
        for (ConversationMessage message : messages) {
            senders.add(String.valueOf(message.getSender_id()));
        }
        List<MessageForwardUserInfo> users = new ArrayList<>();
        for (String sender : senders) {
            // Senders missing from the person cache are left out of the user info, while their
            // messages stay in the body.
            CachePerson person = MXPersonCacheHolder.getInstance().getCachePersonByID(context, sender);
            if (person != null) {
                MessageForwardUserInfo user = new MessageForwardUserInfo();
                user.setAvatarUrl(person.getAvatar_url());
                user.setId(person.getPersonID());
                user.setName(person.getName());
                users.add(user);
            }
        }

        Conversation conversation = null;
        UserAccount account = MXCacheManager.getInstance().getCurrentUser();
        // The source conversation is looked up by the first message's conversation id, so all
        // messages are treated as coming from that one conversation.
        if (context != null && account != null) {
            conversation = DBStoreHelper.getInstance(context).queryConversationByID(messages.get(0).getConversation_id(), account.getCurrentIdentity().getId());
        }
        MessageForwardSourceInfo sourceInfo = new MessageForwardSourceInfo();
        if (conversation != null) {
            // The multi flag is set only when the source conversation is found; otherwise
            // sourceInfo keeps its defaults.
            sourceInfo.setMulti(conversation.isMultiUser());
        }

        // 2.数据打包
        MessageForwardContents contents = new MessageForwardContents();
        // The full message objects become the body; the JSON serializer decides which of their
        // fields appear.
        contents.setBodyText(messages);
        contents.setSourceInfo(sourceInfo);
        contents.setUserInfo(users);

        // 3.Json
        return JSON.toJSONString(contents);


    }

    /**
     * 确定发送数据准备
     *
     * @param context      context
     * @param conversation conversation
     * @param params       参数集
     * @param messages     消息组
     */
    public static void extractConfirmData(Context context, Conversation conversation, ConfirmData params, List<ConversationMessage> messages) {
        // With nothing to forward, params is left exactly as the caller passed it.
        if (conversation == null || messages == null || messages.size() == 0) {
            return;
        }

        // 1.基础数据
        params.toCid = conversation.getConversation_id();

        // 2.标题处理
        params.name = conversation.getConversation_name();

        // 3.ids
        if (conversation.isMultiUser()) {
            // userIds is filled only for group conversations; for a single chat it keeps its
            // previous value.
            params.userIds = conversation.getUser_ids();
        }

        // The name falls back in order: conversation name, then stored interlocutor name, then a
        // computed name. After the computed name is used, the conversation is written back through
        // DBStoreHelper.
        if (TextUtils.isEmpty(params.name)) {
            params.name = conversation.getInterlocutor_user_name();
            if (TextUtils.isEmpty(params.name)) {
                params.name = conversation.convertInterlocutor_user_name(context);
                DBStoreHelper.getInstance(context).updateConversationInterlocutorUserName(conversation);
            }
        }

        // 4.头像
        params.avatar = conversation.getAvatar_url();

        // 5.消息处理
        if (!params.isCombine) { // analysis 不是组合消息(单挑转发或者逐条转发)
            // For item-by-item forwarding of several messages, the subtitle is the prefix string,
            // the count and the suffix string, e.g. prefix + "3" + suffix for three messages.
            // msgIds joins the message ids with commas, without a trailing comma.
            if (params.isItemByItem && messages.size() > 1) { // 逐条转发
                params.subtitle = context.getString(R.string.mx_forward_before_cnn) + messages.size() + context.getString(R.string.mx_forward_after_cnn);
                params.combineJson = ImHelper.constructCombineForwardJson(context, messages);

                StringBuilder msgIds = new StringBuilder();
                int len = messages.size();
                for (int i = 0; i < len; i++) {
                    msgIds.append(messages.get(i).getMessage_id());
                    if (i == len - 1) {
                        break;
                    }
                    msgIds.append(",");
                }
                params.msgIds = msgIds.toString();
            } else { // 单条转发

                // A single message never goes item by item, so the flag is cleared even when the
                // caller set it.
                if (params.isItemByItem) {
                    params.isItemByItem = false;
                }

                params.msg = messages.get(0);
                // A single message that is itself a chat record gets a title made of the record
                // label plus handleMessageHeader's text. If the header throws, subtitle keeps its
                // earlier value.
                if ("forward_message".equals(params.msg.getMessage_type())) {
                    // 组合转发
                    params.combineJson = ImHelper.constructCombineForwardJson(context, messages);
                    // 标题
                    StringBuilder header = new StringBuilder("[聊天记录]");
                    JSONObject jsonObject = JSON.parseObject(params.msg.getBody_text());
                    try {
                        handleMessageHeader(header, jsonObject);
                        // 标题
                        params.subtitle = header.toString();
                    } catch (Exception e) {

                    }
                } else {
                    // Any other single message uses its raw body text as the subtitle.
                    params.subtitle = params.msg.getBody_text();
                }
            }
        } else { // 组合消息
            // 组合转发
            params.combineJson = ImHelper.constructCombineForwardJson(context, messages);

            // 源会话ID
            params.fromCid = messages.get(0).getConversation_id();

            extractSubtitle(context, messages, params);
        }
    }

    /**
     * 计算副标题 发送的消息类型是组合转发消息
     *
     * @param context  context
     * @param messages 消息组
     * @param params   发送的参数数据
     */
    private static void extractSubtitle(Context context, List<ConversationMessage> messages, ConfirmData params) {

        // 1.源会话
        UserAccount account = MXCacheManager.getInstance().getCurrentUser();
        Conversation fromConversation = null;
        if (account != null && account.getCurrentIdentity() != null) {
            // Without a current identity or a stored source conversation, the method returns
            // early, and subtitle and msgIds stay unchanged.
            fromConversation = DBStoreHelper.getInstance(context).queryConversationByID(params.fromCid, account.getCurrentIdentity().getId());
        }

        if (fromConversation == null) {
            return;
        }

        if (!fromConversation.isMultiUser()) { //单聊 发言者信息

            // Sender ids are compared as strings, so self is converted with Integer.toString to
            // match String.valueOf of each sender id.
            Set<String> sender = new HashSet<>();
            StringBuilder ids = new StringBuilder();
            int len = messages.size();
            for (int i = 0; i < len; i++) {
                sender.add(String.valueOf(messages.get(i).getSender_id()));
                ids.append(messages.get(i).getMessage_id());
                if (i == len - 1) {
                    break;
                }
                ids.append(",");
            }
            params.msgIds = ids.toString();
            String self = Integer.toString(fromConversation.getCurrent_user_id());
            CachePerson localPerson = MXPersonCacheHolder.getInstance().getCachePersonByID(context, self);
            String subtitle = null;
            // One speaker who is the current user uses the self-only format with one name. One
            // other speaker uses the two-name format with the current user first.
            if (sender.size() == 1) {
                if (TextUtils.equals(self, (String) sender.toArray()[0])) {
                    subtitle = String.format(context.getString(R.string.mx_single_chat_record_only_self), context.getString(R.string.mx_combine_forward_with_bracket), personName(localPerson));
                } else {
                    CachePerson person = MXPersonCacheHolder.getInstance().getCachePersonByID(context, (String) sender.toArray()[0]);
                    subtitle = String.format(context.getString(R.string.mx_single_chat_record), context.getString(R.string.mx_combine_forward_with_bracket), personName(localPerson), personName(person));
                }
            } else if (sender.size() > 1) {
                // With several speakers the current user is removed, and the first remaining id is
                // named, e.g. {"3","8"} with self "3" names 8. Removing self does nothing if self
                // did not speak.
                sender.remove(self);
                CachePerson person = MXPersonCacheHolder.getInstance().getCachePersonByID(context, (String) sender.toArray()[0]);
                subtitle = String.format(context.getString(R.string.mx_single_chat_record), context.getString(R.string.mx_combine_forward_with_bracket), personName(localPerson), personName(person));
            }
            params.subtitle = subtitle;


        } else { // 群聊
            // A group source gets a fixed bracket label plus the group-record label; msgIds is not
            // set on this path.
            params.subtitle = context.getString(R.string.mx_combine_forward_with_bracket) + context.getString(R.string.mx_group_chat_record);
        }
    }

    /**
     * A missing cache entry turns into an empty string, so String.format never receives null for a
     * name.
     */
    private static String personName(CachePerson person) {
        return person != null ? person.getName() : "";
    }


    /**
     * 有效性检查
     *
     * @param context      context
     * @param conversation conversation
     * @return true | false
     */
    public static boolean isValidConversation(Context context, @NonNull Conversation conversation) {
        // A single chat whose interlocutor ids are digits only is valid only if that person is
        // cached and active.
        String userIds = conversation.getInterlocutor_user_ids();
        if (!conversation.isMultiUser() && !TextUtils.isEmpty(userIds) && TextUtils.isDigitsOnly(userIds)) {
            CachePerson person = MXPersonCacheHolder.getInstance().getCachePersonByID(context, userIds);
            return person != null && person.isActived();
        } else {
            // Groups, and ids containing commas, are valid only when the current user's id is in
            // the comma list. For example, "12,34,56" with current user 34 gives true; an empty
            // list gives false.
            if (TextUtils.isEmpty(userIds)) {
                return false;
            }

            String[] uIds = userIds.split(",");
            for (String uid : uIds) {
                if (uid.equals(Integer.toString(conversation.getCurrent_user_id()))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 提取分享链接实体
     *
     * @param message ConversationMessage
     * @return share link
     */
    public static ShareLink extractShareLink(@NonNull ConversationMessage message) {
        ShareLink shareLink;

        // An attached ShareLink is returned as-is. Otherwise a new one is built from the message's
        // flat link fields on every call.
        if (message.getShareLink() == null) {
            shareLink = new ShareLink();
            shareLink.setUrl(message.getUrl());
            shareLink.setAppUrl(message.getApp_url());
            shareLink.setDesc(message.getDescription());
            shareLink.setThumbnail(message.getThumbnail_url());
            shareLink.setTitle(message.getTitle());
        } else {
            shareLink = message.getShareLink();
        }
        return shareLink;
    }


    /**
     * 不支持转发的消息
     *
     * @param context context
     * @param message message
     * @return 是否不支持转发
     */
    public static boolean notSupportForward(Context context, ConversationMessage message) {

        // An emoji message is blocked only when EmojiHelper reports that its group needs payment;
        // the type and plugin checks below do not apply to it.
        if ("emoji_message".equals(message.getMessage_type())) {
            return EmojiHelper.getInstance().isEmojiGroupNeedPayfor(context, message);
        }
        // Blocked by message type (interact, voice, no_file) or by plugin key (video status, doc
        // view). Any other type and key can be forwarded.
        return "interact_message".equals(message.getMessage_type()) || "chat_video_status".equals(message.getPluginKey()) ||
                "mx_doc_view".equals(message.getPluginKey()) || "voice_file".equals(message.getMessage_type()) || "no_file".equals(message.getMessage_type());
    }


    /**
     * 如果为null,返回false
     * 如果conversation是多人,返回false
     * 如果interlocutor_user_ids为0,返回false
     * 如果interlocutor_user_ids不等于当前个人Id,返回false
     * 其他返回true
     *
     * @param conversation conversation
     * @return 是否基于当前登录人的会话
     */
    public static boolean isBaseConversation(Conversation conversation) {

        if (conversation == null) {
            return false;
        }

        if (conversation.isMultiUser()) {
            return false;
        }

        UserAccount mUserAccount = MXCacheManager.getInstance().getCurrentUser();

        if (mUserAccount == null || mUserAccount.getCurrentIdentity() == null) {
            return false;
        }

        // Integer.parseInt throws NumberFormatException for null or for a comma list such as
        // "3,4", so those cases are logged and return false.
        try {
            int id = Integer.parseInt(conversation.getInterlocutor_user_ids());
            if (id == 0) {
                return false;
            }

            // True only when the single interlocutor id equals the current identity's id, i.e. a
            // conversation with oneself.
            return id == mUserAccount.getCurrentIdentity().getId();
        } catch (NumberFormatException e) {
            MXLog.log("error", "[ConversationActivity][isBaseConversation] NumberFormatException {}", e.getMessage());
            return false;
        }
    }


    /**
     * Case-sensitive prefix check; null and empty bodies give false.
     */
    public static boolean isMailMessage(String body) {
        return !TextUtils.isEmpty(body) && body.startsWith("mxmail://");
    }
}
