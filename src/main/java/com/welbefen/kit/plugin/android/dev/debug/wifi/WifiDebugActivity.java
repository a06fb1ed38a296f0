package com.welbefen.kit.plugin.android.dev.debug.wifi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened from a native://wifi-debug link (extras "ip" and "port", either may be null). Shows the
 * address of the developer's machine the web apps are to be debugged against.
 */
public class WifiDebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String ip = getIntent().getStringExtra("ip");
        String port = getIntent().getStringExtra("port");
        TextView text = new TextView(this);
        text.setText(ip == null ? "" : (port == null ? ip : ip + ":" + port));
        setContentView(text);
    }
}
