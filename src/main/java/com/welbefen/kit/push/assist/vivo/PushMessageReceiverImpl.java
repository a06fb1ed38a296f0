/*
 * Receives callbacks from the vivo push SDK. A tapped notification is only logged, with its
 * message ID and skip content. A newly issued registration ID is stored under
 * VivoPushHelper.VIVO_PUSH_ID, which is the same key VivoPushHelper reads before it registers or
 * unregisters the device with the server.
 */
package com.welbefen.kit.push.assist.vivo;

import android.content.Context;
import android.util.Log;

import com.welbefen.kit.api.MXAPI;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    public static final String TAG = "PushMessageReceiverImpl";

    // 通知栏消息的通知回调
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        String customContentString = msg.getSkipContent();
        String log = "通知点击 msgId " + msg.getMsgId() + " ;customContent=" + customContentString;
        Log.d(TAG, log);
    }

    // 获取到的regId
    @Override
    public void onReceiveRegId(Context context, String regId) {
        String log = "onReceiveRegId regId = " + regId;
        Log.d(TAG, log);
        MXAPI.getInstance(context).saveKeyValue(context, VivoPushHelper.VIVO_PUSH_ID, regId);
    }

}
