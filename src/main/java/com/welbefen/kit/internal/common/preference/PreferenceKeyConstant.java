package com.welbefen.kit.internal.common.preference;

/**
 * Names of the keys used to store and read preference entries. The string value, not the field
 * name, is what gets persisted. Renaming a field is harmless, but editing a string leaves entries
 * saved under the old string unreadable. These are compile-time constants, so Java copies the
 * strings into every class that uses them, and a changed value only takes effect in classes that
 * are recompiled. All values here are distinct. A new key must not reuse an existing string, or
 * two settings kept in the same store would overwrite each other.
 */
public class PreferenceKeyConstant {

    /**
     *  user token
     */
    public static final String PREFERENCE_USER_TOKEN = "preference_user_token";
    /**
     * domain current--> 保存当前使用的域
     */
    public static final String PREFERENCE_DOMAIN_CURRENT = "PREFERENCE_DOMAIN_CURRENT";
    /**
     * dialog last selected position
     */
    public static final String PREFERENCE_DIALOG_LAST_SELECTED_POSITION = "dialog_last_selected_position";
    // user screen orientation
    public static final String PREFERENCE_USER_SCREEN_ORIENTATION = "preference_user_screen_orientation";
    // desktop login status
    public static final String PREFERENCE_DESKTOP_LOGIN_STATUS = "preference_desktop_login_status";
    // regist exchange status
    public static final String PREFERENCE_ITEM_REGIST_EXCHANGE_STATUS = "registExchange";
    // 最后一次的目录排序类型
    public static final String PREFERENCE_PAN_SORT_TYPE = "preference_pan_sort_type";
    // 最后一次同步文件时间
    public static final String PREFERENCE_PAN_SYNC_TIME = "preference_pan_sync_time";
    // 保密箱消息草稿
    public static final String PREFERENCE_STRONGBOX_MESSAGE_DRAFT = "strongbox_message_draft";
    // 圈子消息草稿
    public static final String PREFERENCE_CIRCLE_MESSAGE_DRAFT = "circle_message_draft";
    // 圈子分享草稿
    public static final String PREFERENCE_CIRCLE_SHARE_DRAFT = "circle_share_draft";
    // 圈子回复草稿
    public static final String PREFERENCE_CIRCLE_REPLY_DRAFT = "circle_reply_draft";
    // 自定义会话显示顺序
    public static final String PREFERENCE_CUSTOM_CONVERSATION_DISPLAY_ORDER = "custom_conversation_displayorder";

    // main group alert
    public static final String PREFERENCE_MAIN_GROUP_ALERT = "main_group_alert";
    // conversation last msg id
    public static final String PREFERENCE_LAST_MESSAGE_ID = "conversation_last_message_id";
    // conversation last msg seq
    public static final String PREFERENCE_LAST_MESSAGE_SEQ = "conversation_last_message_seq";
    /**
     * push service host config
     */
    public static final String PREFERENCE_PUSH_HOST_CONFIG = "push_host_config";
    /**
     * Declared "final static" rather than "static final". Modifier order has no effect, so this is
     * a compile-time constant like the others.
     */
    public final static String PREFERENCE_CIRCLE_ORDER = "circle_order";
    /**
     * http host config
     */
    public static final String PREFERENCE_HTTP_HOST_CONFIG = "http_host_config";
    /**
     * mqtt ping check timestamp
     */
    public static final String PREFERENCE_MQTT_PING_CHECK_TIMESTAMP = "push_mqtt_ping_timestamp";
    // the check timestamp of push service
    public static final String PREFERENCE_PUSH_SERVICE_CHECK_TIMESTAMP = "push_service_check_timestamp";
    /**
     * the result of checkProxyServer
     */
    public static final String PREFERENCE_CHECK_PROXY_SERVER_RESULT = "check_proxy_server_result";
    /**
     * call remind enable
     */
    public static final String PREFERENCE_CALL_REMIND_ENABLE = "call_remind_enable";
    /**
     * The stored key is "dial_wait_call", without the "_enable" suffix the field name carries.
     * Keep it as it is so values already saved under it still load.
     */
    public static final String PREFERENCE_DIAL_WAIT_CALL_ENABLE = "dial_wait_call";
    // log enable
    public static final String PREFERENCE_LOG_ENABLE = "debug_log_enable";
    // web cache enable
    public static final String PREFERENCE_WEB_CACHE_ENABLE = "web_cache_enable";
    // web content debug enable
    public static final String PREFERENCE_WEB_CONTENT_DEBUG_ENABLE = "web_content_debug_enable";
    // web debug flag
    public static final String PREFERENCE_DEBUG_WEB_DEBUG_FLAG = "debug_web_debug_flag";
    // web debug address
    public static final String PREFERENCE_DEBUG_WEB_DEBUG_OUTPUT_ADDRESS = "debug_web_debug_output_address";
    // cipher conversation db init state
    public static final String PREFERENCE_CIPHER_DB_INIT_CONVERSATION = "conversation_db_cipher";
    // cipher preference db init state
    public static final String PREFERENCE_CIPHER_DB_INIT_PREFERENCE = "preference_db_cipher";
    // cipher cache db init state
    public static final String PREFERENCE_CIPHER_DB_INIT_CACHE = "cache_db_cipher";
    // circle total unread mark
    public static final String PREFERENCE_CIRCLE_TOTAL_UNREAD_MARK = "circle_unread";
    // 最后一个未读消息ID
    public static final String PREFERENCE_LAST_UNREAD_MESSAGE_ID = "PREFERENCE_LAST_UNREAD_MESSAGE_ID";
    // 通讯录刷新
    public static final String PREFERENCE_CONTACT_REFRESH_MARK = "contact_refresh";

    /**
     * The stored key is written "app_info" while the field says "APPINFO", so look entries up
     * through this constant rather than retyping the string.
     */
    public static final String PREFERENCE_APPINFO_AVATAR = "app_info_avatar";
    // app unread count
    public static final String PREFERENCE_APP_UNREAD_COUNT = "app_unread_count";
    // tunnel port
    public final static String TUNNEL_PORT = "tunnel_port";
    // vpn enable flag
    public static final String PREFERENCE_VPN_ENABLE_CONFIG = "vpn_enable_config";
    // vpn algorithm
    public static final String PREFERENCE_VPN_ALGORITHM = "vpn_algorithm";
    // vpn host config
    public static final String PREFERENCE_VPN_SERVER_HOST_CONFIG = "vpn_server_host_config";
    // tunnel token
    public final static String TUNNEL_TOKEN = "tunnel_token";
    // lastseen start timestamp
    public static final String PREFERENCE_FROMLASTSEEN_START_TIMESTAMP = "PREFERENCE_FROMLASTSEEN_START_TIMESTAMP";
    // lastseen finished
    public static final String PREFRENCE_FROMLASTSEEN_FINISHED = "PREFRENCE_FROMLASTSEEN_FINISHED";
    /**
     * tunnel whiteshare preference
     */
    public static final String TUNNEL_WHITE_SHAREPREFERENCE = "tunnel_white_sharepreference";
    // web zoom level
    public static final String PREFERENCE_WEB_ZOOM_LEVEL = "mx_web_zoon_level";

    // 联系人数据版本
    public static final String PREFERENCE_CONTACTS_DATA_VERSION = "contacts_data_version";
    // 联系人数据总数
    public static final String PREFERENCE_CONTACTS_DATA_SIZE = "contacts_data_size";
    // 联系人数据日期
    public static final String PREFERENCE_CONTACTS_DATA_DATE = "contacts_data_date";

    public static final String PREFERENCE_UI_FONT_SIZE = "ui_font_size";

    public static final String PREFERENCE_CROSS_DOMAIN_ENABLE = "cross_domain_enable";
    /**
     * The key string has the same spelling as the field name. Both must stay unchanged for entries
     * already saved under this key to be found.
     */
    public static final String PREFERENCE_SELECED_GROUP = "seleced_group";
    // 租户许可功能使能保存
    public static final String PREFERENCE_LICENSE_FEATURE_CODES = "user_license_feature";
    // app hide
    public static final String PREFERENCE_APP_HIDE = "app_hide";
}
