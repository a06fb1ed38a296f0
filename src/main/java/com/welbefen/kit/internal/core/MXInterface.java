/*
 * Each constant pairs a server path with the class its reply is parsed into, read through
 * getFormatFace and getClazz. When a path is formatted, each %d slot takes an integer id and each
 * %s slot a string. For example, CONVERSATION_REPLY with 42 gives
 * /api/v1/conversations/42/messages. Paths without slots are used as they are.
 */
package com.welbefen.kit.internal.core;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.internal.common.bean.ContactsDataUpdateInfo;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.appstore.OcuImageInfo;
import com.welbefen.kit.internal.common.bean.circle.MessageItemPO;

/**
 * The kit server's interfaces: the path below the server host (a format string where the path
 * holds ids) and the class the reply body is parsed into.
 */
public enum MXInterface {
    /**
     * OAUTH2 and LOGOUT are the only paths outside /api/v1.
     */
    OAUTH2("/oauth2/token", JSONObject.class),
    LOGOUT("/oauth2/revoke", JSONObject.class),
    USER_IDENTIFY("/api/v1/users/identities", UserAccount.class),
    USER_IDS_FROM_LOGIN_NAMES("/api/v1/users/login_names", JSONArray.class),
    USED_THEMES("/api/v1/themes/used", JSONObject.class),
    DEVICE_REGISTER("/api/v1/devices", JSONObject.class),
    /**
     * Because the slot is %d, the request id must be an integer type; with String.format, a String
     * argument throws IllegalFormatConversionException.
     */
    REQUEST_APPLY("/api/v1/requests/%d/approve", JSONObject.class),
    REQUEST_REJECT("/api/v1/requests/%d/reject", JSONObject.class),
    CONVERSATION_CREATE("/api/v1/conversations", JSONObject.class),
    CONVERSATION_REPLY("/api/v1/conversations/%d/messages", JSONObject.class),
    CONVERSATION_INFO("/api/v1/conversations/%d", JSONObject.class),
    /**
     * THREAD_DETAIL is parsed straight into MessageItemPO rather than a generic JSON object.
     */
    THREAD_DETAIL("/api/v1/threads/%d", MessageItemPO.class),
    CONVERSATION_MESSAGE_SYNC("/api/v1/conversations/sync", JSONObject.class),
    UPLOAD_FILE("/api/v1/uploaded_files", JSONObject.class),
    CONTACTS_DATA_UPDATE("/api/v1/contacts/data", ContactsDataUpdateInfo.class),
    CONTACTS("/api/v1/contacts", JSONObject.class),
    MESSAGE_READ("/api/v1/conversations/messages/read", JSONObject.class),
    MESSAGE_REVOKE("/api/v1/conversations/messages/revoke", JSONObject.class),
    /**
     * This reply is a JSON array, not an object.
     */
    MESSAGE_READ_INFO("/api/v1/conversations/%d/messages/read_info", JSONArray.class),
    COLLECTION_CREATE("/api/v1/collections", JSONObject.class),
    PAN_FILE_SEND_TO_CHAT("/api/v1/pan/files/%d/send_to_chat", JSONObject.class),
    ADD_BACKLOG("/api/v1/backlogs", JSONObject.class),
    USER_PASSWORD("/api/v1/users/password", JSONObject.class),
    TUNNEL_WHITE_LIST("/api/v1/tunnel/white_list", JSONArray.class),
    /**
     * The emoji paths use %s, so their ids are passed as strings; for example, "abc" gives
     * /api/v1/emoji/productions/abc.
     */
    EMOJI_PRODUCTION_DETAIL("/api/v1/emoji/productions/%s", JSONObject.class),
    EMOJI_GROUP_ORDER("/api/v1/emoji/productions/%s/order", JSONObject.class),
    EMOJI_GROUP_DETAIL("/api/v1/emoji/groups/%s", JSONObject.class),
    EMOJI_CUSTOM("/api/v1/emoji/custom", JSONObject.class),
    EMOJI_CUSTOM_SORT("/api/v1/emoji/custom/sort", JSONObject.class),
    APP_LIST("/api/v1/apps", JSONArray.class),
    OCU_IMAGES("/api/v1/apps/banners", OcuImageInfo.class);

    private final String formatFace;
    /**
     * The raw Class type means the reply type is not checked at compile time, so callers cast the
     * parsed result themselves.
     */
    private final Class  clazz;

    MXInterface(String formatFace, Class clazz) {
        this.formatFace = formatFace;
        this.clazz = clazz;
    }

    public String getFormatFace() {
        return formatFace;
    }

    public Class getClazz() {
        return clazz;
    }
}
