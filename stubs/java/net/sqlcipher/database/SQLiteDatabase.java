// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase, which no registry serves with a native library for this host: plain SQLite through android.database.sqlite.
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;

import java.io.File;

/**
 * Wraps an android.database.sqlite.SQLiteDatabase. The files are stored unencrypted: SQLCipher's
 * native library cannot be loaded here, so passwords are accepted and ignored and every key opens
 * the file.
 */
public class SQLiteDatabase {

    /** Factory for the cursors of a database; the callers only pass null. */
    public interface CursorFactory {
    }

    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** Nothing to load: the stand-in uses the platform's SQLite. */
    public static void loadLibs(Context context) {
    }

    /** The password is ignored (no SQLCipher library here, see the class comment). */
    public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
    }

    /** No re-keying: the stand-in's files carry no key (see the class comment). */
    public void changePassword(String password) {
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public Cursor rawQuery(String sql, Object[] args) {
        String[] strings = null;
        if (args != null) {
            strings = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                strings[i] = args[i] == null ? null : String.valueOf(args[i]);
            }
        }
        return db.rawQuery(sql, strings);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void close() {
        db.close();
    }
}
