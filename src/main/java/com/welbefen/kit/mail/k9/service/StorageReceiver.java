package com.welbefen.kit.mail.k9.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welbefen.kit.utils.logutils.MXLog;

/**
 * Told when external storage is mounted (the mail part could keep attachments there).
 */
public class StorageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MXLog.log("mxmail", "[StorageReceiver] mounted {}", intent.getData());
    }
}
