/*
 * Looks up a caller in the current user's local contacts database by phone number and joins each
 * contact with its department name. getInstance returns a process-wide singleton and, on every
 * call, makes sure a readable database is open for the current identity. getReadDatabase caches
 * one SQLiteDatabase keyed by the identity id; when the identity changes, it clears the cache and
 * opens a new LocalContactDbAccess. Both queryLocalContact overloads map the first matching row
 * into a CallRemindContact, or return null when nothing matches. close() releases the access
 * object and drops the singleton, so the next getInstance builds a fresh one.
 */
package com.welbefen.kit.internal.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welbefen.kit.helper.LogHelper;
import com.welbefen.kit.internal.common.bean.CallRemindContact;
import com.welbefen.kit.internal.common.cache.MXCacheManager;

import java.util.HashMap;

public class LocalContactStoreHelper {

    private static final String TABLE_LOCAL_CONTACT_LIST = "contacts";
    private static final String TABLE_LOCAL_DEPT_LIST = "departments";
    /**
     * Shared by all instances; holds the access object for the identity opened most recently.
     */
    private static LocalContactDbAccess db;
    private static LocalContactStoreHelper uniqueInstance = null;
    /**
     * Holds at most one entry, because it is cleared before each new identity's database is added.
     */
    private HashMap<String, SQLiteDatabase> sqLiteDatabaseMap = new HashMap<String, SQLiteDatabase>();


    private LocalContactStoreHelper() {
    }

    public static LocalContactStoreHelper getInstance(Context context) {
        if (null == uniqueInstance) {
            synchronized (LocalContactStoreHelper.class) {
                if (null == uniqueInstance) {
                    uniqueInstance = new LocalContactStoreHelper();

                }
            }
        }
        // This runs on every call, not only on creation, so a change of the current identity is
        // picked up before the caller queries.
        uniqueInstance.getReadDatabase(context);
        return uniqueInstance;
    }

    private SQLiteDatabase getReadDatabase(Context context) {
        // The identity id also names the database file, through LocalContactDbAccess.
        int user_id = MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getId();
        SQLiteDatabase sqLiteDatabase = sqLiteDatabaseMap.get(String.valueOf(user_id));
        if (null == sqLiteDatabase) {
            // Clearing first keeps only the newest identity's handle. For example, after identity
            // 7 and then identity 9, the map holds only "9".
            sqLiteDatabaseMap.clear();
            db = new LocalContactDbAccess(context, user_id);
            sqLiteDatabase = db.getReadableDatabase();
            sqLiteDatabaseMap.put(String.valueOf(user_id), sqLiteDatabase);
        }
        return sqLiteDatabase;
    }

    public synchronized void close() {
        if (db != null) {
            db.close();
            db = null;
        }
        // Dropping the singleton discards the map with it, so the next getInstance reopens the
        // database.
        uniqueInstance = null;
    }

    /**
     * Reads by column name, so the cursor must select name, dept_id, dept_name and title. The
     * two-argument overload selects no dept_id and sets its fields itself instead.
     */
    private void getLocalContactValues(CallRemindContact contact, Cursor cursor) {
        contact.setName(cursor.getString(cursor.getColumnIndex("name")));
        contact.setDept_id(cursor.getInt(cursor.getColumnIndex("dept_id")));
        contact.setDept_name(cursor.getString(cursor.getColumnIndex("dept_name")));
        contact.setTitle(cursor.getString(cursor.getColumnIndex("title")));
    }

    /**
     * get callerID by cellvoice or phone number
     *
     * @param context
     * @param cellVoice
     * @param areaCode
     * @param phoneNumber
     * @return CallRemindContact
     */
    public CallRemindContact queryLocalContact(Context context, String cellVoice, String areaCode, String phoneNumber) {
        SQLiteDatabase db = getReadDatabase(context);

        if (db == null) {
            return null;
        }

        CallRemindContact contact = null;
        Cursor cursor = null;
        try {
            // Branch order decides the match. A non-empty cellVoice is used on its own. Otherwise
            // a non-empty areaCode narrows the workvoice or preferred_mobile match. Otherwise the
            // number is matched in any area. For example, cellVoice "" with areaCode "010" takes
            // the second query. Every query skips contacts whose dept_id is empty and returns at
            // most one row.
            if (cellVoice != null && !"".equals(cellVoice)) {
                String sql = "SELECT contacts.name, contacts.dept_id, departments.name AS dept_name, contacts.title FROM contacts LEFT JOIN departments ON contacts"
                        + ".dept_id = departments.id WHERE contacts.dept_id <> '' AND contacts.cellvoice = ? LIMIT 1";
                cursor = db.rawQuery(sql, new String[]{cellVoice});
            } else if (areaCode != null && !"".equals(areaCode)) {
                String sql = "SELECT contacts.name, contacts.dept_id, departments.name AS dept_name, contacts.title FROM contacts LEFT JOIN departments ON contacts"
                        + ".dept_id = departments.id WHERE contacts.dept_id <> '' AND contacts.area_code = ? AND ( contacts.workvoice = ? OR contacts.preferred_mobile = ? ) LIMIT 1";
                cursor = db.rawQuery(sql, new String[]{areaCode, phoneNumber, phoneNumber});
            } else {
                String sql = "SELECT contacts.name, contacts.dept_id, departments.name AS dept_name, contacts.title FROM contacts LEFT JOIN departments ON contacts"
                        + ".dept_id = departments.id WHERE contacts.dept_id <> '' AND ( contacts.workvoice = ? OR contacts.preferred_mobile = ? ) LIMIT 1";
                cursor = db.rawQuery(sql, new String[]{phoneNumber, phoneNumber});
            }
            // There is no catch here, so a query error reaches the caller; the finally block still
            // closes the cursor.
            if (cursor.moveToFirst()) {
                contact = new CallRemindContact();
                getLocalContactValues(contact, cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * get callerID by phone number
     *
     * @param context
     * @param phoneNumber
     * @return CallRemindContact
     */
    public CallRemindContact queryLocalContact(Context context, String phoneNumber) {
        // A null or empty number returns null before the database is touched.
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        SQLiteDatabase db = getReadDatabase(context);
        if (db == null) {
            return null;
        }

        CallRemindContact contact = null;
        Cursor cursor = null;
        try {
            // Reads name, dept_name and title from contacts left-joined with departments by exact
            // workvoice match. With several matches the first row is used.
            String sql = "SELECT contacts.name, departments.name AS dept_name, contacts.title" + " FROM " + TABLE_LOCAL_CONTACT_LIST
                    + " LEFT JOIN " + TABLE_LOCAL_DEPT_LIST + " ON contacts.dept_id = departments.id WHERE contacts.workvoice = ?";
            cursor = db.rawQuery(sql, new String[]{phoneNumber});
            if (cursor.moveToFirst()) {
                contact = new CallRemindContact();
                contact.setName(cursor.getString(cursor.getColumnIndex("name")));
                contact.setDept_name(cursor.getString(cursor.getColumnIndex("dept_name")));
                contact.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                // The number passed in is stored as the contact's workvoice, because the query
                // matched workvoice exactly.
                contact.setWorkvoice(phoneNumber);
            }
        } catch (Exception e) {
            // A query failure is logged and returns null, just as when nothing matches.
            LogHelper.debug("CallRemind", "queryLocalContact() error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }
}
