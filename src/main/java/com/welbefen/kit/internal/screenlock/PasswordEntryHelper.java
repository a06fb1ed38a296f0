package com.welbefen.kit.internal.screenlock;

import android.app.Activity;
import android.content.Context;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.utils.logutils.MXLog;

import java.lang.ref.WeakReference;

/**
 * The screen-lock password entry. The entry type each user set (0 = none) is kept in the
 * "mx_screenlock" preferences under "pwd_entry_type_" + login name. A user without an entry type
 * has nothing to check, so the requested target is opened at once through the host's
 * MXScreenLockStatusChangeListener. Otherwise the check stays pending on the calling screen until
 * the app finishes it (finishAppAuthActivity).
 */
public class PasswordEntryHelper {

    private static final String KEY_ENTRY_TYPE = "pwd_entry_type_";

    private static PasswordEntryHelper instance;

    private WeakReference<Activity> authActivity;

    public static synchronized PasswordEntryHelper getInstance() {
        if (instance == null) {
            instance = new PasswordEntryHelper();
        }
        return instance;
    }

    public int getPwdEntryType(Context context, String tag) {
        return context.getSharedPreferences(BackgroundDetector.PREFS, Context.MODE_PRIVATE)
                .getInt(KEY_ENTRY_TYPE + tag, 0);
    }

    public boolean needShowPwdEntry(Context context, String tag) {
        return getPwdEntryType(context, tag) != 0;
    }

    public void showPasswordEntry(Context context, String tag, int entryType, int flags) {
        showPasswordEntry(context, tag, entryType, flags, false, -999, null);
    }

    /**
     * @param conversationId the chat to open after the check, -999 for none
     * @param appUrl         the app to open after the check, or null
     */
    public void showPasswordEntry(Context context, String tag, int mode, int entryType,
                                  boolean showChatList, int conversationId, String appUrl) {
        if (!(context instanceof Activity)) {
            MXLog.log("mxscreenlock", "[PasswordEntryHelper] no activity to show the entry on, mode {}", mode);
            return;
        }
        Activity activity = (Activity) context;
        if (getPwdEntryType(context, tag) != 0) {
            authActivity = new WeakReference<Activity>(activity);
            BackgroundDetector.getInstance().setPasswordCheckActive(true);
            return;
        }
        MXKit.MXScreenLockStatusChangeListener listener = MXKit.getInstance().getScreenLockSrarusChagneListener();
        if (listener != null) {
            listener.onStartMainView(activity, false, showChatList, conversationId, appUrl);
        }
    }

    /** Ends the pending password check and closes the screen that held it. */
    public void finishAppAuthActivity(Context context) {
        BackgroundDetector.getInstance().setPasswordCheckActive(false);
        Activity activity = authActivity == null ? null : authActivity.get();
        authActivity = null;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
