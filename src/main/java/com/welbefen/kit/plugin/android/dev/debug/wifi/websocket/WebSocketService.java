package com.welbefen.kit.plugin.android.dev.debug.wifi.websocket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service of the Wi-Fi debug link to a developer's machine. It is only stopped by the kit (on
 * logout and kick-out); this build opens no debug socket.
 */
public class WebSocketService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
