package com.welbefen.kit.internal.common.db.cipher;

import android.app.ProgressDialog;
import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Base of the kit's encrypted database helpers. Subclasses may show mProgressDialog while a
 * long migration runs and dismiss it when done.
 */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    protected Context context;

    protected ProgressDialog mProgressDialog;

    public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }
}
