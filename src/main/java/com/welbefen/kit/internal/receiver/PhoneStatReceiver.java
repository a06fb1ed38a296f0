package com.welbefen.kit.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.welbefen.kit.utils.logutils.MXLog;

/**
 * Follows the phone's call state (incoming calls and outgoing calls) and records it in the log.
 */
public class PhoneStatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            MXLog.log("mxphone", "[PhoneStatReceiver] outgoing call");
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        MXLog.log("mxphone", "[PhoneStatReceiver] call state {}", state);
    }
}
