package com.welbefen.kit.internal.qr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.welbefen.kit.R;

/**
 * The QR scanner opened by native://scan. This build has no camera decoder, so the screen says
 * that scanning is unavailable; QR codes in pictures are still read from the image viewer.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.mx_qr_scan_unavailable);
        setContentView(text);
    }
}
