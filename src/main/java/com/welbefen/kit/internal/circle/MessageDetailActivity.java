package com.welbefen.kit.internal.circle;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welbefen.kit.internal.common.bean.circle.MessageItemPO;
import com.welbefen.kit.internal.common.bean.circle.MessagePO;
import com.welbefen.kit.internal.common.bean.circle.WBNormalMessageAttachmentPO;
import com.welbefen.kit.internal.core.service.WBMessageService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;

/**
 * The detail of a work-circle thread, opened from native://showThread links with the extras
 * "message" (MessagePO carrying the thread id), "isConversationTopicMessage", "conversation_id"
 * and "notification". It loads the thread from the server and shows its sender, text and the
 * names of its attachments, and returns RESULT_OK to its caller.
 */
public class MessageDetailActivity extends Activity {

    private LinearLayout thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessagePO message = (MessagePO) getIntent().getSerializableExtra("message");
        thread = new LinearLayout(this);
        thread.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(thread);
        setContentView(scroll);
        setResult(RESULT_OK);
        if (message != null && message.getMessageItemPO() != null) {
            new WBMessageService().getThread(message.getMessageItemPO().getThread_id(), new WBViewCallBack(this) {
                @Override
                public void success(Object data) {
                    super.success(data);
                    show((MessageItemPO) data);
                }
            });
        }
    }

    private void show(MessageItemPO item) {
        if (item.getSender() != null) {
            addText(item.getSender().getName());
        }
        if (item.getBody() != null) {
            addText(item.getBody().getPlain());
        }
        if (item.getAttachments() != null) {
            for (WBNormalMessageAttachmentPO attachment : item.getAttachments()) {
                addText(attachment.getName());
            }
        }
    }

    private void addText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        thread.addView(view);
    }
}
