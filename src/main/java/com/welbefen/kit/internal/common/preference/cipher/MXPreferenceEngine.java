/*
 * Keeps string values as one row per key in an SQLCipher database, behind a single process-wide
 * instance made by getInstance. Every typed getter and setter goes through savePreferenceValue,
 * readPreferenceValue or removePreferenceValue, and those three hold the instance lock. Numbers
 * and flags are stored as their String.valueOf text, and the token as fastjson text. Keys ending
 * in an underscore are prefixes that get an account or identity id appended, so each id has its
 * own row; the other keys are single global rows. Numeric reads fall back to a default when no row
 * exists or the text doesn't parse.
 */
package com.welbefen.kit.internal.common.preference.cipher;

import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.UserToken;
import com.welbefen.kit.internal.common.db.cipher.BaseDatabaseHelper;
import com.welbefen.kit.internal.common.db.cipher.SQLCipherDbKeyHelper;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Encrypted key-value store of the kit (database PREFERENCE_CIPHERED.db): the user token, server
 * addresses, sync positions, MQTT state and small per-account settings.
 */
public class MXPreferenceEngine {

    /**
     * The file name of the ciphered database, passed both to the helper and to
     * SQLCipherDbKeyHelper.getDatabase.
     */
    private static final String DATABASE_NAME = "PREFERENCE_CIPHERED.db";
    private static final int DATABASE_VERSION = 1;

    private static final String KEY_USER_TOKEN = "user_token";
    /**
     * Prefixes like this one are completed with an id: account 42 gives the row key
     * conversation_last_message_seq_42.
     */
    private static final String KEY_LAST_MESSAGE_SEQ = "conversation_last_message_seq_";
    private static final String KEY_LAST_MESSAGE_ID = "conversation_last_message_id_";
    private static final String KEY_CURRENT_DOMAIN = "current_domain_";
    private static final String KEY_WEB_ZOOM_LEVEL = "web_zoom_level_";
    private static final String KEY_CIRCLE_DRAFT = "circle_draft_";
    private static final String KEY_PERSONAL_CID = "personal_cid";
    private static final String KEY_HTTP_SERVER = "http_server_config";
    private static final String KEY_PUSH_SERVER = "push_server_config";
    private static final String KEY_VPN_ALGORITHM = "vpn_algorithm";
    private static final String KEY_TUNNEL_PORT = "tunnel_port";
    private static final String KEY_TUNNEL_TOKEN = "tunnel_token";
    private static final String KEY_MQTT_PING_CHECK = "mqtt_ping_check_timestamp";
    private static final String KEY_MQTT_STATUS = "mqtt_connect_status";
    private static final String KEY_MQTT_LOST_TIME = "mqtt_connect_lost_timestamp";
    private static final String KEY_FROM_LAST_SEEN_START = "from_last_seen_start_time";
    private static final String KEY_FROM_LAST_SEEN = "from_last_seen_timestamp";
    private static final String KEY_WEBVIEW_CACHE = "webview_cache_enable";
    private static final String KEY_CONTACTS_DATA_VERSION = "contacts_data_version_";
    private static final String KEY_CONTACTS_DATA_SIZE = "contacts_data_size_";
    private static final String KEY_CONTACTS_DATA_DATE = "contacts_data_date_";
    private static final String KEY_CONTACT_REFRESH_MARK = "contact_refresh_mark_";
    private static final String KEY_CALL_REMIND_ENABLE = "call_remind_enable_";
    private static final String KEY_DIAL_WAIT_CALL = "dial_wait_call";

    /**
     * Created lazily under the class lock in getInstance and never reset in this class.
     */
    private static MXPreferenceEngine instance;

    /**
     * Final and set once in the constructor; isReday reports whether getDatabase gave a non-null
     * handle.
     */
    private final SQLiteDatabase database;

    private MXPreferenceEngine(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        // Opening is handed to SQLCipherDbKeyHelper, together with the helper that holds the
        // schema and version.
        database = SQLCipherDbKeyHelper.getDatabase(context, helper, DATABASE_NAME);
    }

    public static synchronized MXPreferenceEngine getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold on to whichever
            // Activity or Service called first; the context passed on later calls is ignored.
            instance = new MXPreferenceEngine(context.getApplicationContext());
        }
        return instance;
    }

    private static class DatabaseHelper extends BaseDatabaseHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // pref_key is the primary key, which is what lets INSERT OR REPLACE in
            // savePreferenceValue overwrite an existing row instead of adding a second one.
            db.execSQL("CREATE TABLE preferences (pref_key TEXT PRIMARY KEY, pref_value TEXT)");
            db.execSQL("CREATE TABLE init_flag (is_init INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Marks the store as opened once.
     */
    public synchronized void writeSQLToOpenDB() {
        try {
            // Failures are printed and swallowed, so the caller gets no sign that the write did
            // not happen.
            database.execSQL("INSERT OR REPLACE INTO init_flag (is_init) VALUES (1)", new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void savePreferenceValue(String key, String value) {
        // The last write wins for each key. Unlike writeSQLToOpenDB, a database error here reaches
        // the caller.
        database.execSQL("INSERT OR REPLACE INTO preferences (pref_key, pref_value) VALUES (?, ?)",
                new Object[]{key, value});
    }

    public synchronized String readPreferenceValue(String key) {
        Cursor cursor = null;
        try {
            // The key is bound as a parameter, so quotes or SQL characters in it are matched as
            // plain text.
            cursor = database.rawQuery("SELECT pref_value FROM preferences WHERE pref_key = ?", new String[]{key});
            // A missing key gives null; the primary key allows at most one row.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally, so the cursor is released even when the query or getString
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized void removePreferenceValue(String key) {
        database.execSQL("DELETE FROM preferences WHERE pref_key = ?", new Object[]{key});
    }

    /**
     * Not synchronized itself; the lock is held only inside readPreferenceValue. A missing row
     * gives defValue, and so does text that isn't an int: "abc" and "3000000000" (beyond
     * Integer.MAX_VALUE) both return defValue.
     */
    private int readInt(String key, int defValue) {
        String value = readPreferenceValue(key);
        try {
            return value == null ? defValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Works like readInt but for longs, so a timestamp saved with String.valueOf(long) reads back
     * exactly.
     */
    private long readLong(String key, long defValue) {
        String value = readPreferenceValue(key);
        try {
            return value == null ? defValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public void saveUserToken(UserToken token) {
        // Stored as the fastjson text of the bean, so only what fastjson serializes of UserToken
        // survives a save and a later read.
        savePreferenceValue(KEY_USER_TOKEN, JSON.toJSONString(token));
    }

    /**
     * The saved token, or null when no user is signed in.
     */
    public UserToken getUserToken() {
        String json = readPreferenceValue(KEY_USER_TOKEN);
        // A parse error thrown by fastjson is not caught here and reaches the caller.
        return json == null ? null : JSON.parseObject(json, UserToken.class);
    }

    public void deleteUserToken() {
        removePreferenceValue(KEY_USER_TOKEN);
    }

    /**
     * The sequence number of the last conversation message synced for the account, 0 if none.
     */
    public int getConversationLastMessageSeq(int accountId) {
        // The 0 here and the -1 defaults below are returned when no row exists; they are not
        // stored values.
        return readInt(KEY_LAST_MESSAGE_SEQ + accountId, 0);
    }

    /**
     * The id of the last conversation message synced for the account, -1 if none was saved.
     */
    public int getConversationLastMessageID(int accountId) {
        return readInt(KEY_LAST_MESSAGE_ID + accountId, -1);
    }

    /**
     * The domain the account chose, -1 if none.
     */
    public int getCurrentDomain(int accountId) {
        return readInt(KEY_CURRENT_DOMAIN + accountId, -1);
    }

    public void saveCurrentDomain(int domainId, int accountId) {
        // The value comes first and the account second, the reverse of the order in
        // saveCallRemindEnable.
        savePreferenceValue(KEY_CURRENT_DOMAIN + accountId, String.valueOf(domainId));
    }

    public void saveWebZoomLevel(int zoomLevel, int accountId) {
        savePreferenceValue(KEY_WEB_ZOOM_LEVEL + accountId, String.valueOf(zoomLevel));
    }

    /**
     * Web pages are cached unless this was switched off.
     */
    public boolean isWebviewCacheEnable() {
        String value = readPreferenceValue(KEY_WEBVIEW_CACHE);
        // A missing row means enabled. Any stored text other than a case-insensitive "true" means
        // disabled, so "yes" gives false.
        return value == null || Boolean.parseBoolean(value);
    }

    public void saveWebviewCacheEnable(boolean enable) {
        savePreferenceValue(KEY_WEBVIEW_CACHE, String.valueOf(enable));
    }

    /**
     * Removes the unsent work-circle drafts of the user's account.
     */
    public synchronized void clearCircleDrafts(UserAccount user) {
        if (user == null) {
            return;
        }
        // Matches the account's exact key plus keys that continue with a non-digit. With account
        // 12, circle_draft_12 and circle_draft_12_x are removed, while circle_draft_123 stays
        // because the next character is a digit. GLOB is case-sensitive and treats underscores
        // literally, unlike LIKE.
        database.execSQL("DELETE FROM preferences WHERE pref_key = ? OR pref_key GLOB ?",
                new Object[]{KEY_CIRCLE_DRAFT + user.getAccount_id(), KEY_CIRCLE_DRAFT + user.getAccount_id() + "[^0-9]*"});
    }

    public void clearPersonalCid() {
        removePreferenceValue(KEY_PERSONAL_CID);
    }

    public String getHttpServerConfig() {
        return readPreferenceValue(KEY_HTTP_SERVER);
    }

    public String getPushServerConfig() {
        return readPreferenceValue(KEY_PUSH_SERVER);
    }

    public String getVpnAlgorithm() {
        return readPreferenceValue(KEY_VPN_ALGORITHM);
    }

    /**
     * The port of the secure tunnel, -1 if none was given.
     */
    public int getTunnelPort() {
        return readInt(KEY_TUNNEL_PORT, -1);
    }

    public String getTunnelToken() {
        return readPreferenceValue(KEY_TUNNEL_TOKEN);
    }

    public void refreshMQTTPingCheckTimestamp() {
        // Stores wall-clock milliseconds from System.currentTimeMillis, so the value shifts if the
        // device clock is changed.
        savePreferenceValue(KEY_MQTT_PING_CHECK, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * One of Constant.LastMqttStatus.
     */
    public void saveMqttConnectStatus(int status) {
        // Saved as decimal text; there is no reader for this key in this class.
        savePreferenceValue(KEY_MQTT_STATUS, String.valueOf(status));
    }

    public void saveMqttConnectLostTimeStmap(long timestamp) {
        savePreferenceValue(KEY_MQTT_LOST_TIME, String.valueOf(timestamp));
    }

    public long getMqttConnectLostTimeStmap() {
        // 0 when no loss time was saved or the text isn't a long.
        return readLong(KEY_MQTT_LOST_TIME, 0L);
    }

    public void setFromlastseenStartTime(long time) {
        savePreferenceValue(KEY_FROM_LAST_SEEN_START, String.valueOf(time));
    }

    public void setFromlastseenTimestamp(long time) {
        savePreferenceValue(KEY_FROM_LAST_SEEN, String.valueOf(time));
    }

    /**
     * True once the store's database is open.
     */
    public boolean isReday() {
        return database != null;
    }

    /**
     * Version of the downloaded contacts database of the identity, null if none was downloaded.
     */
    public String getContactsDataVersion(int identityId) {
        return readPreferenceValue(KEY_CONTACTS_DATA_VERSION + identityId);
    }

    public void saveContactsDataVersion(String version, int identityId) {
        savePreferenceValue(KEY_CONTACTS_DATA_VERSION + identityId, version);
    }

    public void saveContactsDataSize(long size, int identityId) {
        savePreferenceValue(KEY_CONTACTS_DATA_SIZE + identityId, String.valueOf(size));
    }

    /**
     * Size in bytes of the downloaded contacts database of the identity, 0 if none.
     */
    public long getContactsDataSize(int identityId) {
        return readLong(KEY_CONTACTS_DATA_SIZE + identityId, 0L);
    }

    /**
     * Date (as shown to the user) of the last contacts database download of the identity.
     */
    public String getContactsDataDate(int identityId) {
        return readPreferenceValue(KEY_CONTACTS_DATA_DATE + identityId);
    }

    public void saveContactsDataDate(String date, int identityId) {
        savePreferenceValue(KEY_CONTACTS_DATA_DATE + identityId, date);
    }

    /**
     * Whether the call reminder is on for the identity; off until switched on.
     */
    public boolean isCallRemindEnable(int identityId) {
        // Boolean.parseBoolean returns false for null, so a missing row reads as off without a
        // null check.
        return Boolean.parseBoolean(readPreferenceValue(KEY_CALL_REMIND_ENABLE + identityId));
    }

    public void saveCallRemindEnable(int identityId, boolean enable) {
        savePreferenceValue(KEY_CALL_REMIND_ENABLE + identityId, String.valueOf(enable));
    }

    /**
     * Whether the free call-back dial is offered; off unless stored as true.
     */
    public boolean isDialWaitCallEnable() {
        return Boolean.parseBoolean(readPreferenceValue(KEY_DIAL_WAIT_CALL));
    }

    /**
     * Marks the identity's contact list as changed, so it is loaded again when next shown.
     */
    public void saveContactRefreshMark(int identityId) {
        // Writes the literal text "true", the same text String.valueOf(true) gives, so
        // Boolean.parseBoolean reads it as true.
        savePreferenceValue(KEY_CONTACT_REFRESH_MARK + identityId, "true");
    }
}
