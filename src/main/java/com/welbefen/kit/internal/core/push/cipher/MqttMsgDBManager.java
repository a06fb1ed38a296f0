package com.welbefen.kit.internal.core.push.cipher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welbefen.kit.utils.logutils.MXLog;

/**
 * The inbox of MQTT messages waiting to be handled: table mqtt_message_cache_list
 * (msg_content, custom_id) in its own database.
 */
public class MqttMsgDBManager {

    private static final String DB_NAME = "MQTT_MSG_CACHE.db";
    private static Helper helper;

    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    /** Inserts a row; returns its id, or -1 on failure. */
    public static long insert(Context context, String table, String nullColumnHack, ContentValues values) {
        try {
            return db(context).insert(table, nullColumnHack, values);
        } catch (Exception e) {
            MXLog.log("mxmqttmsg", "[MqttMsgDBManager] insert failed {}", e);
            return -1;
        }
    }

    /** Deletes the rows matching the where clause (all with null); returns how many. */
    public static int delete(Context context, String table, String whereClause, String[] whereArgs) {
        return db(context).delete(table, whereClause, whereArgs);
    }

    /** The rows of the table, oldest first (the caller closes the cursor). */
    public static Cursor query(Context context, String table, String[] columns) {
        return db(context).query(table, columns, null, null, null, null, "_id");
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE mqtt_message_cache_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_content TEXT, custom_id TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
