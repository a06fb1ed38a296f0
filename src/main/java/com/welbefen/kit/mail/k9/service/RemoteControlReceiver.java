package com.welbefen.kit.mail.k9.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welbefen.kit.mail.k9.Account;
import com.welbefen.kit.mail.k9.Preferences;

/**
 * Answers "com.fsck.k9.K9RemoteControl.requestAccounts" from apps holding the remote-control
 * permission with the ids of the stored mail accounts ("com.fsck.k9.K9RemoteControl.accountUuids"
 * in the result extras). Settings changes ("...set") are not accepted.
 */
public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.fsck.k9.K9RemoteControl.requestAccounts".equals(intent.getAction()) || !isOrderedBroadcast()) {
            return;
        }
        Account[] accounts = Preferences.getPreferences(context).getAccounts();
        String[] uuids = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            uuids[i] = accounts[i].getUuid();
        }
        Bundle extras = getResultExtras(true);
        extras.putStringArray("com.fsck.k9.K9RemoteControl.accountUuids", uuids);
        setResultExtras(extras);
    }
}
