package com.welbefen.kit.mail.k9.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welbefen.kit.utils.logutils.MXLog;

/**
 * Receives the mail part's "com.fsck.k9.service.CoreReceiver.wakeLockRelease" broadcasts. The
 * mail part of this build holds no wake locks, so a release is only logged.
 */
public class CoreReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MXLog.log("mxmail", "[CoreReceiver] {}", intent.getAction());
    }
}
