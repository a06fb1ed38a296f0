package com.welbefen.kit.internal.qr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the text of a recognised QR code that is neither a link nor a native operation (extra
 * "result").
 */
public class QRIdentifyResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setTextIsSelectable(true);
        text.setText(getIntent().getStringExtra("result"));
        setContentView(text);
    }
}
