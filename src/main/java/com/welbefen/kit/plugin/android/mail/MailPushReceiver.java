/*
 * Each received broadcast starts one mail check through the MXMail singleton; the action is not
 * checked.
 */
package com.welbefen.kit.plugin.android.mail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welbefen.kit.mail.MXMail;
import com.welbefen.kit.mail.k9.controller.MessagingListener;

/**
 * The server pushed "new mail" ("com.welbefen.client.push.mail"): starts a mail check.
 */
public class MailPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The listener overrides nothing, so the check's progress is not followed here.
        MXMail.getInstance().checkNewMail(context, new MessagingListener());
    }
}
