package com.welbefen.kit;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

/** Moves the data of the kit's old unencrypted databases into their ciphered successors. */
public class MXKitDBCipherMigrater {

    /** Copies the cached persons of the old LOCALCACHE.db into the new cache database. */
    public static void migrateCacheDB(Context context, SQLiteDatabase db) {
        String oldPath = context.getDatabasePath("LOCALCACHE.db").getAbsolutePath();
        db.execSQL("ATTACH DATABASE ? AS old_cache KEY ''", new Object[]{oldPath});
        try {
            db.execSQL("INSERT OR IGNORE INTO cache_person_list (person_id, name, pinyin, short_pinyin, avatar_url, login_name)"
                    + " SELECT person_id, name, pinyin, short_pinyin, avatar_url, login_name FROM old_cache.cache_person_list");
        } finally {
            db.execSQL("DETACH DATABASE old_cache");
        }
    }
}
