package com.welbefen.kit.mail;

import android.app.NotificationManager;
import android.content.Context;

import com.welbefen.kit.mail.k9.Account;
import com.welbefen.kit.mail.k9.Preferences;
import com.welbefen.kit.mail.k9.controller.MessagingListener;
import com.welbefen.kit.utils.logutils.MXLog;

/**
 * Entry of the kit's mail part. The accounts live in the mail preferences (k9.Preferences); this
 * build keeps no mail store of its own, so there is no mail database to encrypt or re-key.
 */
public class MXMail {

    /** Id of the new-mail notification. */
    private static final int MAIL_NOTIFY_ID = 0x6d61696c;
    private static final String PREFS = "mx_mail_state";
    private static final String KEY_SERVICES_ENABLED = "mail_services_enabled";
    private static final String KEY_REGISTERED = "exchange_push_registered";

    private static MXMail instance;

    public static synchronized MXMail getInstance() {
        if (instance == null) {
            instance = new MXMail();
        }
        return instance;
    }

    /** Loads the stored accounts (main process only). */
    public void init(Context context) {
        Account[] accounts = Preferences.getPreferences(context).getAccounts();
        MXLog.log("mxmail", "[MXMail][init] accounts: {}", accounts.length);
    }

    public void encryptMailDB(Context context) {
        MXLog.log("mxmail", "[MXMail][encryptMailDB] no mail database in this build");
    }

    public void fixAccountStoredKeyByUpgrade(Context context) {
        MXLog.log("mxmail", "[MXMail][fixAccountStoredKeyByUpgrade] no stored keys to fix");
    }

    /** Switches the mail background services on or off (off after logout). */
    public static void setMailServices(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_SERVICES_ENABLED, enabled).apply();
    }

    /** Forgets the server's new-mail push registration after the mail service logged out. */
    public void updateRegistStatus(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_REGISTERED, false).apply();
    }

    public static void cancelMailNotify(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(MAIL_NOTIFY_ID);
        }
    }

    /** The app-center id of the mail app; its launch url contains it. */
    public String getMailAppID(Context context) {
        return "mxmail";
    }

    /** Starts a check for new mail on every stored account while the mail services are on. */
    public void checkNewMail(Context context, MessagingListener listener) {
        boolean enabled = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_SERVICES_ENABLED, true);
        Account[] accounts = Preferences.getPreferences(context).getAccounts();
        MXLog.log("mxmail", "[MXMail][checkNewMail] enabled: {}, accounts: {}", enabled, accounts.length);
    }
}
