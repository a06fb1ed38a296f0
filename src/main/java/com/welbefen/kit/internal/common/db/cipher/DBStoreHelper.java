package com.welbefen.kit.internal.common.db.cipher;

import android.content.Context;
import android.database.Cursor;

import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The kit's main encrypted database (MXKIT_CIPHERED.db): conversations and their messages, each
 * row scoped to the identity (current_user_id) it belongs to.
 */
public class DBStoreHelper {

    private static final String DATABASE_NAME = "MXKIT_CIPHERED.db";
    private static final int DATABASE_VERSION = 1;

    private static DBStoreHelper instance;

    private final SQLiteDatabase database;

    private DBStoreHelper(Context context) {
        database = SQLCipherDbKeyHelper.getDatabase(context, new DatabaseHelper(context), DATABASE_NAME);
    }

    public static synchronized DBStoreHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBStoreHelper(context.getApplicationContext());
        }
        return instance;
    }

    private static class DatabaseHelper extends BaseDatabaseHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE conversations (id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_id INTEGER, "
                    + "current_user_id INTEGER, conversation_name TEXT, interlocutor_user_ids TEXT, "
                    + "interlocutor_user_name TEXT, avatar_url TEXT, multi_user TEXT, draft TEXT, is_secret_chat TEXT, "
                    + "message_order TEXT, state INTEGER, update_at TEXT, last_msg_id INTEGER, last_msg_row_id INTEGER, "
                    + "last_msg_text TEXT, last_msg_type TEXT, last_msg_state INTEGER)");
            db.execSQL("CREATE UNIQUE INDEX conversations_key ON conversations(conversation_id, current_user_id)");
            db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER, "
                    + "conversation_id INTEGER, current_user_id INTEGER, sender_id INTEGER, message_type TEXT, "
                    + "body_text TEXT, created_at TEXT, local_id TEXT, send_state INTEGER, unread INTEGER, name TEXT, "
                    + "size INTEGER, content_type TEXT, download_url TEXT, thumbnail_url TEXT, upload_files_json TEXT, "
                    + "is_secret_chat TEXT, action TEXT)");
            db.execSQL("CREATE TABLE init_flag (is_init INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Marks the database as opened once.
     */
    public synchronized void writeSQLToOpenDB() {
        try {
            database.execSQL("INSERT OR REPLACE INTO init_flag (is_init) VALUES (1)", new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int lastInsertId() {
        Cursor cursor = database.rawQuery("SELECT last_insert_rowid()", new String[]{});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores a conversation (a draft, for example) and returns its new row id.
     */
    public synchronized int insertLocalConversation(Conversation c) {
        database.execSQL("INSERT OR REPLACE INTO conversations (conversation_id, current_user_id, conversation_name, "
                        + "interlocutor_user_ids, interlocutor_user_name, avatar_url, multi_user, draft, is_secret_chat, "
                        + "message_order, state, update_at) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{c.getConversation_id(), c.getCurrent_user_id(), c.getConversation_name(),
                        c.getInterlocutor_user_ids(), c.getInterlocutor_user_name(), c.getAvatar_url(), c.getMulti_user(),
                        c.getDraft(), c.getIs_secret_chat(), c.getMessage_order(), c.getState(),
                        String.valueOf(System.currentTimeMillis())});
        return lastInsertId();
    }

    /**
     * Stores the conversation under its server id, replacing an earlier row of that id; with
     * refreshTime its update time becomes now.
     */
    public synchronized void updateConversation(Conversation c, boolean refreshTime) {
        Conversation stored = queryConversationByID(c.getConversation_id(), c.getCurrent_user_id());
        if (stored == null) {
            c.setId(insertLocalConversation(c));
            return;
        }
        database.execSQL("UPDATE conversations SET conversation_name = ?, interlocutor_user_ids = ?, "
                        + "interlocutor_user_name = ?, avatar_url = ?, multi_user = ?, draft = ?, is_secret_chat = ?, "
                        + "message_order = ?, state = ? WHERE id = ?",
                new Object[]{c.getConversation_name(), c.getInterlocutor_user_ids(), c.getInterlocutor_user_name(),
                        c.getAvatar_url(), c.getMulti_user(), c.getDraft(), c.getIs_secret_chat(), c.getMessage_order(),
                        c.getState(), stored.getId()});
        if (refreshTime) {
            database.execSQL("UPDATE conversations SET update_at = ? WHERE id = ?",
                    new Object[]{String.valueOf(System.currentTimeMillis()), stored.getId()});
        }
        c.setId(stored.getId());
    }

    /**
     * Replaces the local row that had the server id oldCid (a draft) by the conversation the
     * server created; its messages move to the new id.
     */
    public synchronized void updateLocalConversation(int oldCid, Conversation c) {
        database.execSQL("UPDATE conversations SET conversation_id = ?, conversation_name = ?, interlocutor_user_ids = ?, "
                        + "interlocutor_user_name = ?, avatar_url = ?, multi_user = ?, draft = ?, is_secret_chat = ?, "
                        + "message_order = ?, state = ? WHERE conversation_id = ? AND current_user_id = ?",
                new Object[]{c.getConversation_id(), c.getConversation_name(), c.getInterlocutor_user_ids(),
                        c.getInterlocutor_user_name(), c.getAvatar_url(), c.getMulti_user(), c.getDraft(),
                        c.getIs_secret_chat(), c.getMessage_order(), c.getState(), oldCid, c.getCurrent_user_id()});
        database.execSQL("UPDATE messages SET conversation_id = ? WHERE conversation_id = ? AND current_user_id = ?",
                new Object[]{c.getConversation_id(), oldCid, c.getCurrent_user_id()});
    }

    /**
     * Writes the conversation's draft flag.
     */
    public synchronized void updateConversationDraftText(Conversation c) {
        database.execSQL("UPDATE conversations SET draft = ? WHERE conversation_id = ? AND current_user_id = ?",
                new Object[]{c.getDraft(), c.getConversation_id(), c.getCurrent_user_id()});
    }

    public synchronized void updateConversationState(Conversation c) {
        database.execSQL("UPDATE conversations SET state = ? WHERE conversation_id = ? AND current_user_id = ?",
                new Object[]{c.getState(), c.getConversation_id(), c.getCurrent_user_id()});
    }

    public synchronized void updateConversationInterlocutorUserName(Conversation c) {
        database.execSQL("UPDATE conversations SET interlocutor_user_name = ? WHERE conversation_id = ? AND current_user_id = ?",
                new Object[]{c.getInterlocutor_user_name(), c.getConversation_id(), c.getCurrent_user_id()});
    }

    /**
     * The conversation with this server id for the identity, or null.
     */
    public synchronized Conversation queryConversationByID(int cid, int userId) {
        Cursor cursor = database.rawQuery("SELECT * FROM conversations WHERE conversation_id = ? AND current_user_id = ?",
                new Object[]{cid, userId});
        try {
            return cursor.moveToFirst() ? readConversation(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The identity's single chat with the person interlocutorId, or null. draft ("true"/"false")
     * narrows it to drafts or created chats when given; secretChat picks the secret chat instead
     * of the normal one.
     */
    public synchronized Conversation queryConversationByInterlocutor(int interlocutorId, int userId, String draft,
                                                                     boolean secretChat) {
        String sql = "SELECT * FROM conversations WHERE interlocutor_user_ids = ? AND current_user_id = ? "
                + "AND IFNULL(multi_user, 'false') <> 'true' AND IFNULL(is_secret_chat, 'false') "
                + (secretChat ? "= 'true'" : "<> 'true'");
        List<Object> args = new ArrayList<Object>();
        args.add(String.valueOf(interlocutorId));
        args.add(userId);
        if (draft != null) {
            sql += " AND draft = ?";
            args.add(draft);
        }
        Cursor cursor = database.rawQuery(sql + " ORDER BY id DESC", args.toArray());
        try {
            return cursor.moveToFirst() ? readConversation(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The identity's conversations, the most recently changed first.
     */
    public synchronized List<Conversation> queryRecentConversationList(int userId) {
        List<Conversation> list = new ArrayList<Conversation>();
        Cursor cursor = database.rawQuery("SELECT * FROM conversations WHERE current_user_id = ? "
                + "ORDER BY CAST(update_at AS INTEGER) DESC", new Object[]{userId});
        try {
            while (cursor.moveToNext()) {
                list.add(readConversation(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private Conversation readConversation(Cursor cursor) {
        Conversation c = new Conversation();
        c.setId(cursor.getInt(cursor.getColumnIndex("id")));
        c.setConversation_id(cursor.getInt(cursor.getColumnIndex("conversation_id")));
        c.setCurrent_user_id(cursor.getInt(cursor.getColumnIndex("current_user_id")));
        c.setConversation_name(cursor.getString(cursor.getColumnIndex("conversation_name")));
        c.setInterlocutor_user_ids(cursor.getString(cursor.getColumnIndex("interlocutor_user_ids")));
        c.setInterlocutor_user_name(cursor.getString(cursor.getColumnIndex("interlocutor_user_name")));
        c.setAvatar_url(cursor.getString(cursor.getColumnIndex("avatar_url")));
        c.setMulti_user(cursor.getString(cursor.getColumnIndex("multi_user")));
        c.setDraft(cursor.getString(cursor.getColumnIndex("draft")));
        c.setIs_secret_chat(cursor.getString(cursor.getColumnIndex("is_secret_chat")));
        c.setMessage_order(cursor.getString(cursor.getColumnIndex("message_order")));
        c.setState(cursor.getInt(cursor.getColumnIndex("state")));
        c.setUpdate_at(cursor.getString(cursor.getColumnIndex("update_at")));
        return c;
    }

    /**
     * Stores a message and returns its row id.
     */
    public synchronized int insertLocalMessage(ConversationMessage m) {
        database.execSQL("INSERT INTO messages (message_id, conversation_id, current_user_id, sender_id, message_type, "
                        + "body_text, created_at, local_id, send_state, unread, name, size, content_type, download_url, "
                        + "thumbnail_url, upload_files_json, is_secret_chat) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{m.getMessage_id(), m.getConversation_id(), m.getCurrent_user_id(), m.getSender_id(),
                        m.getMessage_type(), m.getBody_text(), m.getCreated_at(), m.getLocal_id(), m.getMessageSendState(),
                        m.isUnread() ? 1 : 0, m.getName(), m.getSize(), m.getContent_type(), m.getDownload_url(),
                        m.getThumbnail_url(), m.getUpload_files_json(), m.getIs_secret_chat()});
        return lastInsertId();
    }

    /**
     * Makes the message the conversation's last one and moves the conversation's update time
     * to the message's.
     */
    public synchronized void updateConversationLastMessage(ConversationMessage m, int cid, int userId) {
        database.execSQL("UPDATE conversations SET last_msg_id = ?, last_msg_row_id = ?, last_msg_text = ?, "
                        + "last_msg_type = ?, last_msg_state = ?, update_at = ? WHERE conversation_id = ? AND current_user_id = ?",
                new Object[]{m.getMessage_id(), m.getId(), m.getBody_text(), m.getMessage_type(), m.getMessageSendState(),
                        m.getCreated_at(), cid, userId});
    }

    /**
     * Records how a request message was answered ("approved" or "rejected").
     */
    public synchronized void updateConversationMessageAction(int userId, int messageId, String action) {
        database.execSQL("UPDATE messages SET action = ? WHERE message_id = ? AND current_user_id = ?",
                new Object[]{action, messageId, userId});
    }

    public synchronized void deleteMessage(int messageId, int userId) {
        database.execSQL("DELETE FROM messages WHERE message_id = ? AND current_user_id = ?",
                new Object[]{messageId, userId});
    }

    public synchronized void markMessageRead(int messageId, int userId) {
        database.execSQL("UPDATE messages SET unread = 0 WHERE message_id = ? AND current_user_id = ?",
                new Object[]{messageId, userId});
    }

    /**
     * The stored message with this server id for the identity, or null.
     */
    public synchronized ConversationMessage queryMessageByID(String messageId, int userId) {
        Cursor cursor = database.rawQuery("SELECT * FROM messages WHERE message_id = ? AND current_user_id = ?",
                new Object[]{messageId, userId});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return readMessage(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * The identity's stored messages of a conversation, oldest first.
     */
    public synchronized List<ConversationMessage> queryMessageList(int cid, int userId) {
        List<ConversationMessage> list = new ArrayList<ConversationMessage>();
        Cursor cursor = database.rawQuery("SELECT * FROM messages WHERE conversation_id = ? AND current_user_id = ? "
                + "ORDER BY CAST(created_at AS INTEGER), id", new Object[]{cid, userId});
        try {
            while (cursor.moveToNext()) {
                list.add(readMessage(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private ConversationMessage readMessage(Cursor cursor) {
        ConversationMessage m = new ConversationMessage();
        m.setId(cursor.getInt(cursor.getColumnIndex("id")));
        m.setMessage_id(cursor.getInt(cursor.getColumnIndex("message_id")));
        m.setConversation_id(cursor.getInt(cursor.getColumnIndex("conversation_id")));
        m.setCurrent_user_id(cursor.getInt(cursor.getColumnIndex("current_user_id")));
        m.setSender_id(cursor.getInt(cursor.getColumnIndex("sender_id")));
        m.setMessage_type(cursor.getString(cursor.getColumnIndex("message_type")));
        m.setBody_text(cursor.getString(cursor.getColumnIndex("body_text")));
        m.setCreated_at(cursor.getString(cursor.getColumnIndex("created_at")));
        m.setLocal_id(cursor.getString(cursor.getColumnIndex("local_id")));
        m.setMessageSendState(cursor.getInt(cursor.getColumnIndex("send_state")));
        m.setUnread(cursor.getInt(cursor.getColumnIndex("unread")) != 0);
        m.setName(cursor.getString(cursor.getColumnIndex("name")));
        m.setSize(cursor.getInt(cursor.getColumnIndex("size")));
        m.setContent_type(cursor.getString(cursor.getColumnIndex("content_type")));
        m.setDownload_url(cursor.getString(cursor.getColumnIndex("download_url")));
        m.setThumbnail_url(cursor.getString(cursor.getColumnIndex("thumbnail_url")));
        m.setUpload_files_json(cursor.getString(cursor.getColumnIndex("upload_files_json")));
        m.setIs_secret_chat(cursor.getString(cursor.getColumnIndex("is_secret_chat")));
        return m;
    }
}
