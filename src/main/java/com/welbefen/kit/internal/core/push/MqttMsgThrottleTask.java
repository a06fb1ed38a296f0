package com.welbefen.kit.internal.core.push;

import android.content.Context;

/** A named piece of work about stored MQTT messages, run by the push message throttle. */
public abstract class MqttMsgThrottleTask implements Runnable {

    protected final String  name;
    protected final Context context;

    public MqttMsgThrottleTask(String name, Context context) {
        this.name = name;
        this.context = context;
    }
}
