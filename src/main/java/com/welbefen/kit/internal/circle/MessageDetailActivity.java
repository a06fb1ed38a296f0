package com.welbefen.kit.internal.circle;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.welbefen.kit.internal.common.bean.circle.MessagePO;

/**
 * The detail of a work-circle thread, opened from native://thread links with the extras
 * "message" (MessagePO carrying the thread id), "isConversationTopicMessage", "conversation_id"
 * and "notification". It shows which thread is open and returns RESULT_OK to its caller.
 */
public class MessageDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessagePO message = (MessagePO) getIntent().getSerializableExtra("message");
        TextView text = new TextView(this);
        if (message != null && message.getMessageItemPO() != null) {
            text.setText("#" + message.getMessageItemPO().getThread_id());
        }
        setContentView(text);
        setResult(RESULT_OK);
    }
}
