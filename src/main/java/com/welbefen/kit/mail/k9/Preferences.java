/*
 * Wraps one preferences file opened once per process and turns its stored id list into Account
 * objects on every call, so accounts written to the file appear on the next getAccounts.
 */
package com.welbefen.kit.mail.k9;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored mail accounts. The shared preferences "mx_mail" hold "accountUuids" (a
 * comma-separated list) and, for each account, "<uuid>.transportUri".
 */
public class Preferences {

    static final String PREFS = "mx_mail";

    private static Preferences preferences;

    private final SharedPreferences storage;

    private Preferences(Context context) {
        // Using the application context keeps the singleton from holding the activity that first
        // asked for it.
        storage = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized Preferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = new Preferences(context);
        }
        return preferences;
    }

    public Account[] getAccounts() {
        String uuids = storage.getString("accountUuids", "");
        List<Account> accounts = new ArrayList<Account>();
        if (!TextUtils.isEmpty(uuids)) {
            // For example, "a,,b" yields the accounts a and b, because empty entries are skipped.
            for (String uuid : uuids.split(",")) {
                if (!TextUtils.isEmpty(uuid)) {
                    // The transport URI is null when its key is missing.
                    accounts.add(new Account(uuid, storage.getString(uuid + ".transportUri", null)));
                }
            }
        }
        return accounts.toArray(new Account[accounts.size()]);
    }
}
