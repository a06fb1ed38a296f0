/*
 * Shows the body text of the ConversationMessage passed as the serializable extra
 * "mx_conversation_show_detail_msg" in a scroll view, and a tap on that scroll view finishes the
 * activity.
 */
package com.welbefen.kit.internal.im;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;

/**
 * One text message shown full screen ("mx_conversation_show_detail_msg"); a tap closes it.
 */
public class ConversationChatDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_activity_conversation_chat_detail);
        ConversationMessage message = (ConversationMessage) getIntent().getSerializableExtra("mx_conversation_show_detail_msg");
        TextView text = (TextView) findViewById(R.id.tv_text_content);
        // Without the extra, the screen still opens and the text view keeps its layout default.
        if (message != null) {
            text.setText(message.getBody_text());
        }
        findViewById(R.id.scroll_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
