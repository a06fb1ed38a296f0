package com.welbefen.client.location.callBack;

import android.content.Context;

import com.welbefen.kit.api.callback.MXLocationProvider;

/**
 * The client's location provider handed to the kit (MXKit.setLocationProvider).
 */
public class ClientLocationProvider implements MXLocationProvider {

    public ClientLocationProvider(Context context) {
    }
}
