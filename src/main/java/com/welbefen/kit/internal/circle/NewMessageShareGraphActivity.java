package com.welbefen.kit.internal.circle;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.welbefen.kit.api.bean.ShareLink;

/**
 * Posting a shared link (extra "MXKIT_WEB_SHARE_GRAPH", a ShareLink) to the work circle. It shows
 * the link's title and returns RESULT_OK to its caller.
 */
public class NewMessageShareGraphActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareLink shareLink = (ShareLink) getIntent().getSerializableExtra("MXKIT_WEB_SHARE_GRAPH");
        TextView text = new TextView(this);
        if (shareLink != null) {
            text.setText(shareLink.getTitle());
        }
        setContentView(text);
        setResult(RESULT_OK);
    }
}
