/*
 * Keeps the kit's local data in one encrypted SQLite database that is opened once per process. It
 * holds conversations, messages, personal and VIP contacts, emoji groups and emojis. Every public
 * instance method is synchronized on the single instance, which serializes the statements and
 * keeps last_insert_rowid paired with the insert just before it. Conversations are keyed by server
 * id plus identity through a unique index. Messages are keyed by local row id, with lookups by
 * server id, and the conversation list is ordered by update_at, which refreshes and
 * updateConversationLastMessage both move. Contacts are stored as Java-serialized blobs, and
 * emojis by uuid and pack uuid per account.
 */
package com.welbefen.kit.internal.common.db.cipher;

import android.content.Context;
import android.database.Cursor;

import com.welbefen.kit.api.bean.Emoji;
import com.welbefen.kit.api.bean.EmojiGroup;
import com.welbefen.kit.internal.common.bean.contact.ContactPeople;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The kit's main encrypted database (MXKIT_CIPHERED.db): conversations and their messages, each
 * row scoped to the identity (current_user_id) it belongs to; and the emoji groups and emojis the
 * account has added, scoped to the account (account_id).
 */
public class DBStoreHelper {

    private static final String DATABASE_NAME = "MXKIT_CIPHERED.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * The single instance shared by the process, created on the first getInstance call.
     */
    private static DBStoreHelper instance;

    /**
     * The open encrypted database. The helper keeps no other state, so every query and update goes
     * through this handle.
     */
    private final SQLiteDatabase database;

    private DBStoreHelper(Context context) {
        // The database is opened through SQLCipherDbKeyHelper with the DatabaseHelper below, whose
        // onCreate lays out the tables when the file is new.
        database = SQLCipherDbKeyHelper.getDatabase(context, new DatabaseHelper(context), DATABASE_NAME);
    }

    public static synchronized DBStoreHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the long-lived singleton
            // does not hold on to an Activity.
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
            // update_at is TEXT holding milliseconds, or a message's created_at, so the list
            // queries cast it to INTEGER to sort. The last_msg_* columns are filled only by
            // updateConversationLastMessage.
            db.execSQL("CREATE TABLE conversations (id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_id INTEGER, "
                    + "current_user_id INTEGER, conversation_name TEXT, interlocutor_user_ids TEXT, "
                    + "interlocutor_user_name TEXT, avatar_url TEXT, multi_user TEXT, draft TEXT, is_secret_chat TEXT, "
                    + "message_order TEXT, state INTEGER, update_at TEXT, last_msg_id INTEGER, last_msg_row_id INTEGER, "
                    + "last_msg_text TEXT, last_msg_type TEXT, last_msg_state INTEGER)");
            // This unique key on server id plus identity is what makes INSERT OR REPLACE in
            // insertLocalConversation replace an earlier row of the same conversation instead of
            // adding a second one.
            db.execSQL("CREATE UNIQUE INDEX conversations_key ON conversations(conversation_id, current_user_id)");
            // messages has no unique key on message_id, so inserting the same server message twice
            // keeps two rows. Lookups by server id then act on all of them.
            db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER, "
                    + "conversation_id INTEGER, current_user_id INTEGER, sender_id INTEGER, message_type TEXT, "
                    + "body_text TEXT, created_at TEXT, local_id TEXT, send_state INTEGER, unread INTEGER, name TEXT, "
                    + "size INTEGER, content_type TEXT, download_url TEXT, thumbnail_url TEXT, upload_files_json TEXT, "
                    + "is_secret_chat TEXT, action TEXT, open_preview_url TEXT)");
            db.execSQL("CREATE TABLE init_flag (is_init INTEGER)");
            // A contact is stored whole as serialized bytes in person. The unique key on person
            // and owner lets saveContact replace a stored row.
            db.execSQL("CREATE TABLE personal_contacts (person_id INTEGER, owner_id INTEGER, person BLOB)");
            db.execSQL("CREATE UNIQUE INDEX personal_contacts_key ON personal_contacts(person_id, owner_id)");
            db.execSQL("CREATE TABLE vip_contacts (person_id INTEGER, owner_id INTEGER, person BLOB)");
            db.execSQL("CREATE UNIQUE INDEX vip_contacts_key ON vip_contacts(person_id, owner_id)");
            // custom marks the account's own sticker group (1) against store groups (0). The
            // unique key on uuid and account lets both group-insert methods replace a group.
            db.execSQL("CREATE TABLE emoji_groups (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, account_id INTEGER, "
                    + "name TEXT, surface TEXT, count INTEGER, custom INTEGER)");
            db.execSQL("CREATE UNIQUE INDEX emoji_groups_key ON emoji_groups(uuid, account_id)");
            db.execSQL("CREATE TABLE emojis (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, pack_uuid TEXT, "
                    + "account_id INTEGER, path TEXT, thumbnail TEXT, sha1 TEXT, width INTEGER, height INTEGER)");
            // An emoji is unique per uuid, pack and account, so the same emoji can be stored once
            // in each of several packs.
            db.execSQL("CREATE UNIQUE INDEX emojis_key ON emojis(uuid, pack_uuid, account_id)");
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
            // Failures are printed and swallowed, so callers are not told whether the flag was
            // written.
            database.execSQL("INSERT OR REPLACE INTO init_flag (is_init) VALUES (1)", new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int lastInsertId() {
        // last_insert_rowid is per connection and reports the latest successful insert. It must
        // run right after the insert and under the same lock, as the synchronized callers do.
        Cursor cursor = database.rawQuery("SELECT last_insert_rowid()", new String[]{});
        try {
            // Returns -1 when the cursor has no row.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores a conversation (a draft, for example) and returns its new row id.
     */
    public synchronized int insertLocalConversation(Conversation c) {
        // A conflict on (conversation_id, current_user_id) makes SQLite delete the old row and
        // insert a new one. The returned row id then differs from the old one, and columns not
        // listed here, such as last_msg_*, start out null again. update_at is set to now in
        // milliseconds.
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
        // Looks up by server id and identity first. An existing row is then updated in place and
        // keeps its row id and last message, which the replacing insert would drop.
        Conversation stored = queryConversationByID(c.getConversation_id(), c.getCurrent_user_id());
        if (stored == null) {
            // A new conversation goes through the insert, and the returned row id is put on the
            // object.
            c.setId(insertLocalConversation(c));
            return;
        }
        database.execSQL("UPDATE conversations SET conversation_name = ?, interlocutor_user_ids = ?, "
                        + "interlocutor_user_name = ?, avatar_url = ?, multi_user = ?, draft = ?, is_secret_chat = ?, "
                        + "message_order = ?, state = ? WHERE id = ?",
                new Object[]{c.getConversation_name(), c.getInterlocutor_user_ids(), c.getInterlocutor_user_name(),
                        c.getAvatar_url(), c.getMulti_user(), c.getDraft(), c.getIs_secret_chat(), c.getMessage_order(),
                        c.getState(), stored.getId()});
        // Without refreshTime the row keeps its place in the recent list, since that list is
        // sorted by update_at.
        if (refreshTime) {
            database.execSQL("UPDATE conversations SET update_at = ? WHERE id = ?",
                    new Object[]{String.valueOf(System.currentTimeMillis()), stored.getId()});
        }
        // The caller's object gets the stored row id on both paths.
        c.setId(stored.getId());
    }

    /**
     * Replaces the local row that had the server id oldCid (a draft) by the conversation the
     * server created; its messages move to the new id.
     */
    public synchronized void updateLocalConversation(int oldCid, Conversation c) {
        // Matches the row by the old server id and identity and gives it the new server id in
        // place, so its row id and last-message columns stay.
        database.execSQL("UPDATE conversations SET conversation_id = ?, conversation_name = ?, interlocutor_user_ids = ?, "
                        + "interlocutor_user_name = ?, avatar_url = ?, multi_user = ?, draft = ?, is_secret_chat = ?, "
                        + "message_order = ?, state = ? WHERE conversation_id = ? AND current_user_id = ?",
                new Object[]{c.getConversation_id(), c.getConversation_name(), c.getInterlocutor_user_ids(),
                        c.getInterlocutor_user_name(), c.getAvatar_url(), c.getMulti_user(), c.getDraft(),
                        c.getIs_secret_chat(), c.getMessage_order(), c.getState(), oldCid, c.getCurrent_user_id()});
        // Messages are re-pointed to the new server id too. Without this, queryMessageList for the
        // new id would find none of the draft's messages.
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
        // Only the first row is read; the unique key allows at most one per server id and
        // identity.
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
        // Multi-user and secret flags stored as null count as 'false' through IFNULL, so rows
        // written without them still match a normal single chat. interlocutor_user_ids must equal
        // the id exactly, so a stored "57" matches 57 but a stored "57,58" does not.
        String sql = "SELECT * FROM conversations WHERE interlocutor_user_ids = ? AND current_user_id = ? "
                + "AND IFNULL(multi_user, 'false') <> 'true' AND IFNULL(is_secret_chat, 'false') "
                + (secretChat ? "= 'true'" : "<> 'true'");
        List<Object> args = new ArrayList<Object>();
        // The id is bound as a string to compare against the TEXT column interlocutor_user_ids.
        args.add(String.valueOf(interlocutorId));
        args.add(userId);
        if (draft != null) {
            sql += " AND draft = ?";
            args.add(draft);
        }
        // ORDER BY id DESC returns the newest matching row when several exist.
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
        // Casting the text update_at to INTEGER sorts by value. As text, "999" would come before
        // "1000" in this descending order; as integers, 1000 comes first. A null update_at casts
        // to NULL and ends up last.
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

    /**
     * Builds a Conversation from the current cursor row by column name. SQL NULLs in integer
     * columns, such as last_msg_id before a first message, read back as 0.
     */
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
        c.setLast_msg_id(cursor.getInt(cursor.getColumnIndex("last_msg_id")));
        c.setLast_msg_row_id(cursor.getInt(cursor.getColumnIndex("last_msg_row_id")));
        c.setLast_msg_text(cursor.getString(cursor.getColumnIndex("last_msg_text")));
        c.setLast_msg_type(cursor.getString(cursor.getColumnIndex("last_msg_type")));
        c.setLast_msg_state(cursor.getInt(cursor.getColumnIndex("last_msg_state")));
        return c;
    }

    /**
     * Stores a message and returns its row id.
     */
    public synchronized int insertLocalMessage(ConversationMessage m) {
        // The row id is assigned by AUTOINCREMENT and is returned through lastInsertId, so the
        // caller can put it on the message for later row-level updates.
        database.execSQL("INSERT INTO messages (message_id, conversation_id, current_user_id, sender_id, message_type, "
                        + "body_text, created_at, local_id, send_state, unread, name, size, content_type, download_url, "
                        + "thumbnail_url, upload_files_json, is_secret_chat, open_preview_url) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{m.getMessage_id(), m.getConversation_id(), m.getCurrent_user_id(), m.getSender_id(),
                        m.getMessage_type(), m.getBody_text(), m.getCreated_at(), m.getLocal_id(), m.getMessageSendState(),
                        m.isUnread() ? 1 : 0, m.getName(), m.getSize(), m.getContent_type(), m.getDownload_url(),
                        m.getThumbnail_url(), m.getUpload_files_json(), m.getIs_secret_chat(), m.getOpen_preview_url()});
        return lastInsertId();
    }

    /**
     * Writes the message over its stored row (its id); what was done with it here (send state,
     * read mark, answer) stays.
     */
    public synchronized void updateMessage(ConversationMessage m) {
        // Matches on the local row id, so the message must have been stored or read back first.
        // With id 0 no row matches, because AUTOINCREMENT ids start at 1.
        database.execSQL("UPDATE messages SET conversation_id = ?, sender_id = ?, message_type = ?, body_text = ?, "
                        + "created_at = ?, name = ?, size = ?, content_type = ?, download_url = ?, thumbnail_url = ?, "
                        + "upload_files_json = ?, is_secret_chat = ?, open_preview_url = ? WHERE id = ?",
                new Object[]{m.getConversation_id(), m.getSender_id(), m.getMessage_type(), m.getBody_text(),
                        m.getCreated_at(), m.getName(), m.getSize(), m.getContent_type(), m.getDownload_url(),
                        m.getThumbnail_url(), m.getUpload_files_json(), m.getIs_secret_chat(), m.getOpen_preview_url(),
                        m.getId()});
    }

    /**
     * Makes the message the conversation's last one and moves the conversation's update time
     * to the message's.
     */
    public synchronized void updateConversationLastMessage(ConversationMessage m, int cid, int userId) {
        // update_at takes the message's created_at, so the conversation list follows the time of
        // each conversation's last message. last_msg_row_id keeps the message's local row id next
        // to its server id.
        database.execSQL("UPDATE conversations SET last_msg_id = ?, last_msg_row_id = ?, last_msg_text = ?, "
                        + "last_msg_type = ?, last_msg_state = ?, update_at = ? WHERE conversation_id = ? AND current_user_id = ?",
                new Object[]{m.getMessage_id(), m.getId(), m.getBody_text(), m.getMessage_type(), m.getMessageSendState(),
                        m.getCreated_at(), cid, userId});
    }

    /** Leaves the conversation without a last message, as before its first one; its update time stays. */
    public synchronized void clearConversationLastMessage(int cid, int userId) {
        // The NULLs read back through readConversation as 0 for the ids and the send state, and as
        // null for the text and type.
        database.execSQL("UPDATE conversations SET last_msg_id = NULL, last_msg_row_id = NULL, last_msg_text = NULL, "
                        + "last_msg_type = NULL, last_msg_state = NULL WHERE conversation_id = ? AND current_user_id = ?",
                new Object[]{cid, userId});
    }

    /**
     * Records how a request message was answered ("approved" or "rejected").
     */
    public synchronized void updateConversationMessageAction(int userId, int messageId, String action) {
        // Matches by server id, so every stored row of that message for the identity gets the
        // action.
        database.execSQL("UPDATE messages SET action = ? WHERE message_id = ? AND current_user_id = ?",
                new Object[]{action, messageId, userId});
    }

    public synchronized void deleteMessage(int messageId, int userId) {
        // Removes every row of the identity with this server id. The conversation's last_msg_*
        // columns are not touched here.
        database.execSQL("DELETE FROM messages WHERE message_id = ? AND current_user_id = ?",
                new Object[]{messageId, userId});
    }

    /** Records the message's send state (0 sent, 1 sending, 2 failed) and its id on its row. */
    public synchronized void updateMessageSendState(ConversationMessage m) {
        // message_id is rewritten too, so a row stored with an earlier message_id takes the
        // object's current one along with the new state.
        database.execSQL("UPDATE messages SET send_state = ?, message_id = ? WHERE id = ?",
                new Object[]{m.getMessageSendState(), m.getMessage_id(), m.getId()});
    }

    /** Records the message's type and text on its row (e.g. a revoked_message once it is taken back). */
    public synchronized void updateMessageBody(ConversationMessage m) {
        database.execSQL("UPDATE messages SET message_type = ?, body_text = ? WHERE id = ?",
                new Object[]{m.getMessage_type(), m.getBody_text(), m.getId()});
    }

    public synchronized void markMessageRead(int messageId, int userId) {
        // Clears unread on every row with that server id for the identity.
        database.execSQL("UPDATE messages SET unread = 0 WHERE message_id = ? AND current_user_id = ?",
                new Object[]{messageId, userId});
    }

    /**
     * The stored message with this server id for the identity, or null.
     */
    public synchronized ConversationMessage queryMessageByID(String messageId, int userId) {
        // The id is bound as a string, but message_id has INTEGER affinity, so SQLite converts a
        // numeric string such as "42" before comparing and it matches the stored 42.
        Cursor cursor = database.rawQuery("SELECT * FROM messages WHERE message_id = ? AND current_user_id = ?",
                new Object[]{messageId, userId});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // When several rows share the server id, the first one the cursor yields is returned.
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
        // Ordered by created_at as a number, with the row id breaking ties, so messages with the
        // same time keep their insertion order.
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

    /**
     * The identity's text messages whose text contains the condition, newest first, at most limit.
     */
    public synchronized List<ConversationMessage> queryMessageListByCondition(int userId, String condition, int limit) {
        List<ConversationMessage> list = new ArrayList<ConversationMessage>();
        // Only text and notice messages are searched. The condition is wrapped in %, so it matches
        // anywhere in the body, and SQLite's LIKE ignores case for ASCII letters. Results are
        // newest first, cut at limit.
        Cursor cursor = database.rawQuery("SELECT * FROM messages WHERE current_user_id = ? AND message_type IN "
                + "('text_message', 'notice_message') AND body_text LIKE ? ORDER BY CAST(created_at AS INTEGER) DESC LIMIT ?",
                new Object[]{userId, "%" + condition + "%", limit});
        try {
            while (cursor.moveToNext()) {
                list.add(readMessage(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Fills only the fields that have columns; the link, local-file and voice fields stay at their
     * defaults. The stored 0 or 1 of unread is turned back into a boolean.
     */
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
        m.setOpen_preview_url(cursor.getString(cursor.getColumnIndex("open_preview_url")));
        return m;
    }

    /**
     * Stores an emoji group of the emoji store (replacing the stored row of the same uuid).
     */
    public synchronized void insertEmojiGroup(EmojiGroup g, int accountId) {
        // custom is written as 0 here, so a store group sharing the custom group's uuid would
        // replace that row and clear its custom mark.
        database.execSQL("INSERT OR REPLACE INTO emoji_groups (uuid, account_id, name, surface, count, custom) "
                + "VALUES (?, ?, ?, ?, ?, 0)", new Object[]{g.getUuid(), accountId, g.getName(), g.getSurface(), g.getCount()});
    }

    /**
     * Stores the account's own (custom) sticker group, the one uploaded emojis go into, replacing
     * the stored row of the same uuid.
     */
    public synchronized void updateEmojiGroup(EmojiGroup g, int accountId) {
        // The same statement with custom 1, which is how queryCustomEmojiGroup finds this group
        // later.
        database.execSQL("INSERT OR REPLACE INTO emoji_groups (uuid, account_id, name, surface, count, custom) "
                + "VALUES (?, ?, ?, ?, ?, 1)", new Object[]{g.getUuid(), accountId, g.getName(), g.getSurface(), g.getCount()});
    }

    /** The stored group, or null (also for an emoji of no pack, whose pack uuid is null). */
    public synchronized EmojiGroup queryEmojiGroupByUuid(String uuid, int accountId) {
        // A comparison with NULL never matches in SQL, so a null uuid returns early without a
        // query.
        if (uuid == null) {
            return null;
        }
        return queryEmojiGroup("SELECT * FROM emoji_groups WHERE uuid = ? AND account_id = ?", new Object[]{uuid, accountId});
    }

    /** The account's custom sticker group, or null. */
    public synchronized EmojiGroup queryCustomEmojiGroup(int accountId) {
        // If several rows carry custom 1, the first row the cursor yields is returned, as the
        // query sets no order.
        return queryEmojiGroup("SELECT * FROM emoji_groups WHERE custom = 1 AND account_id = ?", new Object[]{accountId});
    }

    private EmojiGroup queryEmojiGroup(String sql, Object[] args) {
        // Reads only uuid, name, surface and count; the custom flag and the row id are not put on
        // the group.
        Cursor cursor = database.rawQuery(sql, args);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            EmojiGroup g = new EmojiGroup();
            g.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
            g.setName(cursor.getString(cursor.getColumnIndex("name")));
            g.setSurface(cursor.getString(cursor.getColumnIndex("surface")));
            g.setCount(cursor.getInt(cursor.getColumnIndex("count")));
            return g;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores the emojis, each under its own pack uuid; with clearPacks the emojis stored before in
     * those packs are removed first, so each pack then holds exactly the given ones in this order.
     */
    public synchronized void insertEmojiList(List<Emoji> list, int accountId, boolean clearPacks) {
        // All deletes run before any insert, so a list spanning two packs empties both. A pack
        // named by several emojis is simply emptied again.
        if (clearPacks) {
            for (Emoji e : list) {
                database.execSQL("DELETE FROM emojis WHERE pack_uuid = ? AND account_id = ?",
                        new Object[]{e.getPackUuid(), accountId});
            }
        }
        for (Emoji e : list) {
            // Inserted in list order, so AUTOINCREMENT ids follow the list and queryEmojiList
            // gives back the same order.
            insertEmoji(e, accountId);
        }
    }

    /** Stores the emoji under its pack uuid, replacing a stored row of the same uuid and pack. */
    public synchronized void insertEmoji(Emoji e, int accountId) {
        // A replaced row gets a new AUTOINCREMENT id, so re-inserting an emoji moves it to the end
        // of its pack in queryEmojiList's ORDER BY id.
        database.execSQL("INSERT OR REPLACE INTO emojis (uuid, pack_uuid, account_id, path, thumbnail, sha1, width, height) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{e.getUuid(), e.getPackUuid(), accountId, e.getPath(), e.getThumbnail(), e.getSha1(),
                        e.getWidth(), e.getHeight()});
    }

    /** Removes all stored emojis of the pack. */
    public synchronized void deleteEmojiList(String packUuid, int accountId) {
        database.execSQL("DELETE FROM emojis WHERE pack_uuid = ? AND account_id = ?", new Object[]{packUuid, accountId});
    }

    /** A stored emoji of any pack with this uuid, or null. */
    public synchronized Emoji queryEmojiByUuid(String uuid, int accountId) {
        // An emoji stored in several packs matches more than once; the first row returned is used.
        List<Emoji> list = queryEmojis("SELECT * FROM emojis WHERE uuid = ? AND account_id = ?", new Object[]{uuid, accountId});
        return list.isEmpty() ? null : list.get(0);
    }

    /** The stored emoji with this uuid in the pack, or null. */
    public synchronized Emoji queryEmojiByUuid(String packUuid, String uuid, int accountId) {
        List<Emoji> list = queryEmojis("SELECT * FROM emojis WHERE pack_uuid = ? AND uuid = ? AND account_id = ?",
                new Object[]{packUuid, uuid, accountId});
        return list.isEmpty() ? null : list.get(0);
    }

    /** The stored emojis of the pack, in the order they were stored. */
    public synchronized List<Emoji> queryEmojiList(String packUuid, int accountId) {
        return queryEmojis("SELECT * FROM emojis WHERE pack_uuid = ? AND account_id = ? ORDER BY id",
                new Object[]{packUuid, accountId});
    }

    /**
     * Builds one Emoji per row. A query with no rows gives an empty list, not null.
     */
    private List<Emoji> queryEmojis(String sql, Object[] args) {
        List<Emoji> list = new ArrayList<Emoji>();
        Cursor cursor = database.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                Emoji e = new Emoji();
                e.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                e.setPackUuid(cursor.getString(cursor.getColumnIndex("pack_uuid")));
                e.setPath(cursor.getString(cursor.getColumnIndex("path")));
                e.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
                e.setSha1(cursor.getString(cursor.getColumnIndex("sha1")));
                e.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
                e.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
                list.add(e);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** All the identity's conversations, the most recently changed first. */
    public synchronized List<Conversation> queryConversationList(int userId) {
        // Delegates to queryRecentConversationList, so both return the same rows in the same
        // order.
        return queryRecentConversationList(userId);
    }

    /** Removes the conversation and its stored messages. */
    public synchronized void deleteConversation(Conversation c) {
        if (c == null) {
            return;
        }
        // Messages are removed before the conversation row, both matched by server id and
        // identity.
        database.execSQL("DELETE FROM messages WHERE conversation_id = ? AND current_user_id = ?",
                new Object[]{c.getConversation_id(), c.getCurrent_user_id()});
        database.execSQL("DELETE FROM conversations WHERE conversation_id = ? AND current_user_id = ?",
                new Object[]{c.getConversation_id(), c.getCurrent_user_id()});
    }

    /**
     * The identity's conversations with the official account (OCU). Conversations are stored
     * without an OCU owner, so none is found.
     */
    public synchronized List<Conversation> queryOcuConversation(int userId, int ocuId) {
        return new ArrayList<Conversation>();
    }

    /**
     * Forgets the owner info of the official account (OCU) for the identity. No OCU owner info is
     * stored here, so there is nothing to remove.
     */
    public synchronized void removeConversationOCUOwnerInfo(int userId, int ocuId) {
    }

    /** Stores the identity's personal contacts, replacing stored rows of the same people. */
    public synchronized void insertPersonalContact(List<ContactPeople> people, int ownerId) {
        for (ContactPeople p : people) {
            // Each person goes through saveContact, which replaces the row of the same person and
            // owner.
            saveContact("personal_contacts", p, ownerId);
        }
    }

    public synchronized void deletePersonalContact(String personId, int ownerId) {
        // The person id is bound as a string and compared with the INTEGER column person_id
        // through SQLite's numeric conversion, so "42" matches 42.
        database.execSQL("DELETE FROM personal_contacts WHERE person_id = ? AND owner_id = ?",
                new Object[]{personId, ownerId});
    }

    /** The identity's personal contact with this person id, or null. */
    public synchronized ContactPeople queryPersonalPeopleConact(int ownerId, int personId) {
        return queryContact("personal_contacts", ownerId, personId);
    }

    /** The identity's VIP (starred) contact with this person id, or null. */
    public synchronized ContactPeople queryVipPeopleConact(int ownerId, int personId) {
        return queryContact("vip_contacts", ownerId, personId);
    }

    /** Stores the changed person in every personal contact row of that person. */
    public synchronized void updateContactInfo(ContactPeople p) {
        updateContact("personal_contacts", p);
    }

    /** Stores the changed person in every VIP contact row of that person. */
    public synchronized void updateVipContactInfo(ContactPeople p) {
        updateContact("vip_contacts", p);
    }

    /** Sets the mail address of the identity's stored contacts (personal and VIP) of the person. */
    public synchronized void updateContactMailAddress(int personId, int ownerId, String email) {
        for (String table : new String[]{"personal_contacts", "vip_contacts"}) {
            // Each table is read, changed and written back on its own. A person stored in neither
            // table is left alone, and nothing is inserted for it.
            ContactPeople p = queryContact(table, ownerId, personId);
            if (p != null) {
                p.setEmail(email);
                saveContact(table, p, ownerId);
            }
        }
    }

    private void saveContact(String table, ContactPeople p, int ownerId) {
        // table is one of the two fixed names used in this class, spliced into the SQL because
        // table names cannot be bound; the values are bound.
        database.execSQL("INSERT OR REPLACE INTO " + table + " (person_id, owner_id, person) VALUES (?, ?, ?)",
                new Object[]{p.getPerson_id(), ownerId, toBytes(p)});
    }

    private void updateContact(String table, ContactPeople p) {
        // Matches on person_id alone, so the row of every owner holding that person is
        // overwritten. A person with no row is not inserted.
        database.execSQL("UPDATE " + table + " SET person = ? WHERE person_id = ?",
                new Object[]{toBytes(p), p.getPerson_id()});
    }

    private ContactPeople queryContact(String table, int ownerId, int personId) {
        Cursor cursor = database.rawQuery("SELECT person FROM " + table + " WHERE owner_id = ? AND person_id = ?",
                new Object[]{ownerId, personId});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The blob is read back with Java deserialization. A blob that fails to read, or that
            // names a class not present, gives null through the catch.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
            try {
                return (ContactPeople) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Java-serializes the whole person. An IOException is rethrown as IllegalStateException before
     * the calling statement runs, so nothing is written for that person.
     */
    private static byte[] toBytes(ContactPeople p) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(p);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
