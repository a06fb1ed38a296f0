/*
 * Keeps one shared SQLiteOpenHelper per process for a per-user local contacts database file. Each
 * instance raises a shared count in its constructor and lowers it once in close() or finalize(),
 * so the helper is closed only when the last instance is released. Creating an instance for a
 * different userId closes the shared helper and replaces it.
 */
package com.welbefen.kit.internal.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalContactDbAccess {
    /**
     * Not final: the constructor rewrites it before each new helper is built, because
     * DatabaseHelper passes it to the superclass constructor.
     */
    public static String DATABASE_NAME = "LOCALCONTACT.db";

    private static DatabaseHelper helper;

    private static final Object lock = new Object();
    private boolean isOpened;
    /**
     * Counts instances not yet closed, across all users; read and written only while holding lock.
     */
    private static int refCount;
    private static int helperUserId;
    private static final String DB_KEY = "DB_KEY_PLACEHOLDER";

    public LocalContactDbAccess(Context context, int userId) {

        synchronized (lock) {
            refCount++;
            isOpened = true;
            if (helper != null && helperUserId != userId) {
                // A helper still open for another userId is replaced so this user gets their own file.
                helper.close();
                helper = null;
            }
            if (helper == null) {
                // The file name follows the userId of the instance that creates the helper.
                DATABASE_NAME = "LOCALCONTACT_" + userId + ".db";
                helperUserId = userId;
                helper = new DatabaseHelper(context);
            }
        }
    }


    public SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    public void close() {

        // isOpened makes a second close() on the same instance do nothing, so the shared count
        // drops only once per instance.
        if (!isOpened) {
            return;
        }
        synchronized (lock) {
            refCount--;
            isOpened = false;
            // Example: with two instances open, refCount is 2. The first close leaves 1 and the
            // helper stays open; the second brings it to 0 and closes the helper.
            if (refCount <= 0 && helper != null) {
                helper.close();
                helper = null;
            }

        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (isOpened) {
            close();
        }
        super.finalize();
    }


    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }


        public void onCreate(SQLiteDatabase db) {

        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
