package com.welbefen.kit.internal.core.push.handle;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.internal.core.push.PushDataReceiver;

/**
 * Handles the pushed messages ({type, data}) of one type.
 */
public interface PushDataHandler {

    /**
     * True when the message was of this handler's type and has been handled; the listener is
     * then told it finished.
     */
    boolean handleMessage(Context context, JSONObject jsonObject, PushDataReceiver.PushDataHandleListener listener);

    String getMessageType();
}
