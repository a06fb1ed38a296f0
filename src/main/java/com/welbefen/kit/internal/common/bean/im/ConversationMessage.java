/*
 * Represents one chat message both as a row of the local messages table and as server JSON mapped
 * by fastjson. Plain fields hold what is stored. getShareLink, getPluginKey and getWrappedEmoji
 * parse body_text on demand according to message_type. convertShareGraphJson and
 * convertUploadFilesJson go the other way, writing objects back into body_text and
 * upload_files_json, so they are called before the message is stored or sent. getMessageMode and
 * the is* checks combine message_type with a comparison of sender_id and current_user_id to decide
 * how the message is shown.
 */
package com.welbefen.kit.internal.common.bean.im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.welbefen.kit.api.bean.Emoji;
import com.welbefen.kit.api.bean.ShareLink;
import com.welbefen.kit.api.bean.WrappedEmoji;
import com.welbefen.kit.internal.common.bean.UploadFile;

import java.io.Serializable;
import java.util.List;

/**
 * One chat message. In server JSON (and in combined-forward JSON) the message id is "id" and the
 * text is "body"; the local row id is not part of that JSON.
 */
public class ConversationMessage implements Serializable, Cloneable {

    /**
     * Local row id, filled from the messages table's AUTOINCREMENT id by
     * DBStoreHelper.readMessage; it stays 0 until the message has been stored, and the row-level
     * updates match on it.
     */
    private int id;
    /**
     * Server id. The local lookups, deletes and read marks that go by server id match on this
     * value, not on the row id.
     */
    private int message_id;
    private int conversation_id;
    private int sender_id;
    /**
     * The identity the message is held for. getMessageMode and isNewVoiceMessage count the message
     * as sent by the user exactly when sender_id equals it.
     */
    private int current_user_id;
    private int size;
    private int messageSendState;
    private int file_upload_start_index;
    private String body_text;
    private String message_type;
    private String created_at;
    private String name;
    private String content_type;
    private String download_url;
    private String thumbnail_url;
    private String url;
    private String app_url;
    private String description;
    private String title;
    private String local_id;
    private String is_secret_chat;
    /**
     * JSON form of uploadFiles, written by convertUploadFilesJson; this string, not the list, is
     * what goes into the messages table.
     */
    private String upload_files_json;
    private boolean unread;
    /**
     * Set on list rows that stand in for messages. getMessageMode returns a placeholder mode for
     * them before it looks at the type, and bigPlaceHolder takes precedence.
     */
    private boolean placeHolder;
    private boolean bigPlaceHolder;
    private boolean groupMessageAllRead;
    /**
     * Filled lazily by getShareLink from body_text, or set directly and then written out by
     * convertShareGraphJson.
     */
    private ShareLink shareLink;
    private int file_id;
    private String owa_url;
    private String open_preview_url;
    private String localThumbnail;
    private String localOriginal;
    private String localAttach_json;
    private boolean original_image;
    /**
     * transient keeps the list out of Java serialization, and the JSONField flags on its accessors
     * keep it out of JSON, so only upload_files_json survives storage.
     */
    private transient List<UploadFile> uploadFiles;

    /** Local database row id. */
    @JSONField(serialize = false, deserialize = false)
    public int getId() {
        return id;
    }

    /**
     * The setter is excluded as well, so an incoming JSON "id" never lands in the row id; that key
     * goes to setMessage_id instead.
     */
    @JSONField(serialize = false, deserialize = false)
    public void setId(int id) {
        this.id = id;
    }

    @JSONField(name = "id")
    public int getMessage_id() {
        return message_id;
    }

    @JSONField(name = "id")
    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public int getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(int conversation_id) {
        this.conversation_id = conversation_id;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public int getCurrent_user_id() {
        return current_user_id;
    }

    public void setCurrent_user_id(int current_user_id) {
        this.current_user_id = current_user_id;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /** 0 sent, 1 sending, 2 failed. */
    public int getMessageSendState() {
        return messageSendState;
    }

    public void setMessageSendState(int messageSendState) {
        this.messageSendState = messageSendState;
    }

    /** Where a resumed upload of the attachment starts. */
    public int getFile_upload_start_index() {
        return file_upload_start_index;
    }

    public void setFile_upload_start_index(int file_upload_start_index) {
        this.file_upload_start_index = file_upload_start_index;
    }

    @JSONField(name = "body")
    public String getBody_text() {
        return body_text;
    }

    @JSONField(name = "body")
    public void setBody_text(String body_text) {
        this.body_text = body_text;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    /** "true" or "false". */
    public String getIs_secret_chat() {
        return is_secret_chat;
    }

    public void setIs_secret_chat(String is_secret_chat) {
        this.is_secret_chat = is_secret_chat;
    }

    /** The attachments as stored with the message (see convertUploadFilesJson). */
    public String getUpload_files_json() {
        return upload_files_json;
    }

    public void setUpload_files_json(String upload_files_json) {
        this.upload_files_json = upload_files_json;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setPlaceHolder(boolean placeHolder) {
        this.placeHolder = placeHolder;
    }

    public void setBigPlaceHolder(boolean bigPlaceHolder) {
        this.bigPlaceHolder = bigPlaceHolder;
    }

    public void setGroupMessageAllRead(boolean groupMessageAllRead) {
        this.groupMessageAllRead = groupMessageAllRead;
    }

    public ShareLink getShareLink() {
        // A stored or received share_link carries its link as JSON in the body.
        if (shareLink == null && "share_link".equals(message_type) && body_text != null) {
            // The parsed link is cached in shareLink. Later changes to body_text or message_type
            // are not seen until setShareLink(null) clears it. A message of another type, or one
            // with a null body, keeps returning null.
            shareLink = JSON.parseObject(body_text, ShareLink.class);
        }
        return shareLink;
    }

    public void setShareLink(ShareLink shareLink) {
        this.shareLink = shareLink;
    }

    @JSONField(serialize = false, deserialize = false)
    public List<UploadFile> getUploadFiles() {
        return uploadFiles;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setUploadFiles(List<UploadFile> uploadFiles) {
        this.uploadFiles = uploadFiles;
    }

    /**
     * Writes the attachment list into upload_files_json ([{"name":..,"path":..}, ...]) so it is
     * kept with the stored message.
     */
    public void convertUploadFilesJson() {
        // A null list also clears the stored JSON, so a message whose attachments were dropped
        // stores none.
        if (uploadFiles == null) {
            upload_files_json = null;
            return;
        }
        JSONArray array = new JSONArray();
        for (UploadFile file : uploadFiles) {
            JSONObject item = new JSONObject();
            item.put("name", file.getFileName());
            // An entry without a File keeps its name and gets a null path instead of failing.
            item.put("path", file.getFile() == null ? null : file.getFile().getAbsolutePath());
            array.add(item);
        }
        // One attachment named a.jpg at /sdcard/a.jpg gives an array holding one object with name
        // a.jpg and path /sdcard/a.jpg; an empty list gives [].
        upload_files_json = array.toJSONString();
    }

    public boolean isImage() {
        return "image".equals(message_type);
    }

    /**
     * The "key" of a plugin message's body, null for other messages.
     */
    @JSONField(serialize = false, deserialize = false)
    public String getPluginKey() {
        // Other types and a null body return null without any parsing.
        if (!"plugin_message".equals(message_type) || body_text == null) {
            return null;
        }
        try {
            // A body that is not a JSON object, such as plain text, makes parseObject throw, and
            // the catch turns that into null. A body {"key":"k1"} gives "k1", and an object
            // without key gives null.
            JSONObject body = JSON.parseObject(body_text);
            return body == null ? null : body.getString("key");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * How a message is shown in the chat list: its kind, and for most kinds whether it was sent
     * by the current user (SENDER_*) or received (RECEIVE_*).
     */
    public enum Mode {
        SYSTEM, ARTICLE_SINGLE, ARTICLE_MULTI, RECEIVE_TEXT, SENDER_TEXT, RECEIVE_VOICE, SENDER_VOICE,
        SEND_EMOJI, RECEIVE_EMOJI, RECEIVE_IMAGE, SENDER_IMAGE, RECEIVE_VIDEO, SENDER_VIDEO,
        RECEIVE_GRAPH, SENDER_GRAPH, RECEIVE_FILE, SENDER_FILE, RECEIVE_PLUGIN, SENDER_PLUGIN,
        ALONE_PLUGIN, NOTIFICATION, REVOKED, PLACE_HOLDER, BIG_PLACE_HOLDER, RECEIVE_NO_FILE,
        SENDER_NO_FILE, SEND_COMBINE_FORWARD, RECEIVE_COMBINE_FORWARD, RECEIVE_UNKNOW, SENDER_UNKNOW
    }

    @JSONField(serialize = false, deserialize = false)
    public Mode getMessageMode() {
        // The placeholder flags decide before type and sender. bigPlaceHolder is tested first, so
        // a row with both flags set is a BIG_PLACE_HOLDER.
        if (bigPlaceHolder) {
            return Mode.BIG_PLACE_HOLDER;
        }
        if (placeHolder) {
            return Mode.PLACE_HOLDER;
        }
        // Equal ids mean sent by the user. With both still 0, as on a fresh object, the message
        // also counts as sent.
        boolean send = sender_id == current_user_id;
        // A null type becomes "", because switching on a null String throws NullPointerException;
        // "" then falls to the default branch.
        String type = message_type == null ? "" : message_type;
        switch (type) {
            // System, notice and revoked messages each get one mode whatever their direction.
            case "system_message":
                return Mode.SYSTEM;
            case "notice_message":
                return Mode.NOTIFICATION;
            case "revoked_message":
                return Mode.REVOKED;
            case "text_message":
                return send ? Mode.SENDER_TEXT : Mode.RECEIVE_TEXT;
            case "voice_file":
                return send ? Mode.SENDER_VOICE : Mode.RECEIVE_VOICE;
            case "emoji_message":
                return send ? Mode.SEND_EMOJI : Mode.RECEIVE_EMOJI;
            case "image":
                return send ? Mode.SENDER_IMAGE : Mode.RECEIVE_IMAGE;
            case "video":
                return send ? Mode.SENDER_VIDEO : Mode.RECEIVE_VIDEO;
            case "share_link":
                return send ? Mode.SENDER_GRAPH : Mode.RECEIVE_GRAPH;
            case "file":
                return send ? Mode.SENDER_FILE : Mode.RECEIVE_FILE;
            case "no_file":
                return send ? Mode.SENDER_NO_FILE : Mode.RECEIVE_NO_FILE;
            case "plugin_message":
                return send ? Mode.SENDER_PLUGIN : Mode.RECEIVE_PLUGIN;
            case "forward_message":
                return send ? Mode.SEND_COMBINE_FORWARD : Mode.RECEIVE_COMBINE_FORWARD;
            // Any type not listed, including a missing one, is shown as unknown, still split by
            // direction.
            default:
                return send ? Mode.SENDER_UNKNOW : Mode.RECEIVE_UNKNOW;
        }
    }

    public int getFile_id() {
        return file_id;
    }

    public void setFile_id(int file_id) {
        this.file_id = file_id;
    }

    /** Server path of the online preview of a file, empty when it has none. */
    public String getOwa_url() {
        return owa_url;
    }

    public void setOwa_url(String owa_url) {
        this.owa_url = owa_url;
    }

    public String getOpen_preview_url() {
        return open_preview_url;
    }

    public void setOpen_preview_url(String open_preview_url) {
        this.open_preview_url = open_preview_url;
    }

    public String getLocalThumbnail() {
        return localThumbnail;
    }

    public void setLocalThumbnail(String localThumbnail) {
        this.localThumbnail = localThumbnail;
    }

    public String getLocalOriginal() {
        return localOriginal;
    }

    public void setLocalOriginal(String localOriginal) {
        this.localOriginal = localOriginal;
    }

    /** What the sender attaches, e.g. "uploaded_file:42" to reuse a file already on the server. */
    public String getLocalAttach_json() {
        return localAttach_json;
    }

    public void setLocalAttach_json(String localAttach_json) {
        this.localAttach_json = localAttach_json;
    }

    public boolean isOriginal_image() {
        return original_image;
    }

    public void setOriginal_image(boolean original_image) {
        this.original_image = original_image;
    }

    /**
     * The picture URL that the server scales on request (a "/WxH" suffix may follow): the preview
     * URL, else the download URL.
     */
    @JSONField(serialize = false, deserialize = false)
    public String getAdaptUrl() {
        // A null or empty preview URL falls back to download_url. For example, preview "" and
        // download "/f/1" give "/f/1", and the result is null when the preview is empty and
        // download_url is null.
        return open_preview_url == null || open_preview_url.isEmpty() ? download_url : open_preview_url;
    }

    /**
     * Copies the share link into the flat link fields and into body_text as JSON.
     */
    public void convertShareGraphJson() {
        // Without a link, the flat fields and the body stay as they were.
        if (shareLink == null) {
            return;
        }
        url = shareLink.getUrl();
        app_url = shareLink.getAppUrl();
        title = shareLink.getTitle();
        description = shareLink.getDesc();
        thumbnail_url = shareLink.getThumbnail();
        // Serializing the link into body_text lets getShareLink rebuild it later from a stored or
        // received message by parsing the body.
        body_text = JSON.toJSONString(shareLink);
    }

    /** Whether the message is ticked for forwarding in the chat's multi-select mode. */
    private transient boolean forward;
    /** When the message was marked read (ms), 0 when never. */
    private long markReadTime;
    /** Voice to text: 0 or -1 none, 1 converting, else a result shown. */
    private int voiceConvertState;
    /** Length of a voice message in seconds. */
    private int duration;

    @JSONField(serialize = false, deserialize = false)
    public boolean isForward() {
        return forward;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }

    /**
     * The boxed overload maps null to false, so a null Boolean gives false instead of throwing on
     * unboxing.
     */
    public void setForward(Boolean forward) {
        this.forward = forward != null && forward;
    }

    public long getMarkReadTime() {
        return markReadTime;
    }

    public void setMarkReadTime(long markReadTime) {
        this.markReadTime = markReadTime;
    }

    public int getVoiceConvertState() {
        return voiceConvertState;
    }

    public void setVoiceConvertState(int voiceConvertState) {
        this.voiceConvertState = voiceConvertState;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** A burn-after-reading message. */
    @JSONField(serialize = false, deserialize = false)
    public boolean isSecretChat() {
        // Only the exact string "true" counts; null, "false" or "TRUE" give false.
        return "true".equals(is_secret_chat);
    }

    /** Whether a double tap opens the text on its own screen: text and notice messages. */
    @JSONField(serialize = false, deserialize = false)
    public boolean isNeedHandle() {
        return "text_message".equals(message_type) || "notice_message".equals(message_type);
    }

    /** A received voice message not listened to yet. */
    @JSONField(serialize = false, deserialize = false)
    public boolean isNewVoiceMessage() {
        // All three must hold: type voice_file, a sender other than the current identity, and the
        // unread flag. The user's own voice messages therefore never count.
        return "voice_file".equals(message_type) && sender_id != current_user_id && unread;
    }

    /**
     * The emoji of an emoji message (body = Emoji JSON), null for other messages.
     */
    @JSONField(serialize = false, deserialize = false)
    public WrappedEmoji getWrappedEmoji() {
        if (!"emoji_message".equals(message_type) || body_text == null) {
            return null;
        }
        try {
            // A body that is not valid Emoji JSON makes parseObject throw and yields null through
            // the catch, and a body of the literal null also yields null.
            Emoji emoji = JSON.parseObject(body_text, Emoji.class);
            if (emoji == null) {
                return null;
            }
            // A new wrapper is built on every call, holding the freshly parsed Emoji in mEmoji.
            WrappedEmoji wrapped = new WrappedEmoji();
            wrapped.mEmoji = emoji;
            return wrapped;
        } catch (Exception e) {
            return null;
        }
    }
}
