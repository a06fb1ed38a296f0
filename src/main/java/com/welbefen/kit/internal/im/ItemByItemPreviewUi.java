/*
 * Lists the stored messages whose server ids arrive as one comma-separated extra, reusing the chat
 * message layout with its input bar hidden. actionStart packs the ids into the intent. onCreate
 * splits them, looks each one up in the database for the current identity and keeps the ones
 * found, in the given order. messageRows turns the messages into two-line rows for a
 * SimpleAdapter, taking sender names from the person cache and labels for non-text types from
 * ImHelper.catalogMap.
 */
package com.welbefen.kit.internal.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.im.assist.ImHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Preview of the messages about to be forwarded one by one: each stored message with its sender.
 */
public class ItemByItemPreviewUi extends BaseActivity {

    private static final String EXTRA_MESSAGE_IDS = "message_ids";

    /**
     * messageIds: the server ids of the messages, comma separated.
     */
    public static void actionStart(Context context, String messageIds) {
        Intent intent = new Intent(context, ItemByItemPreviewUi.class);
        intent.putExtra(EXTRA_MESSAGE_IDS, messageIds);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_activity_im_message_list);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.mx_conversation_select_forward);
        findViewById(R.id.message_input_bar).setVisibility(View.GONE);
        findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int userId = MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getId();
        List<ConversationMessage> messages = new ArrayList<ConversationMessage>();
        String ids = getIntent().getStringExtra(EXTRA_MESSAGE_IDS);
        if (ids != null) {
            DBStoreHelper db = DBStoreHelper.getInstance(this);
            // Each id is trimmed, so "12, 13" and "12,13" give the same lookups. Ids with no
            // stored message are dropped, so the list can be shorter than the number of ids.
            for (String id : ids.split(",")) {
                ConversationMessage message = db.queryMessageByID(id.trim(), userId);
                if (message != null) {
                    messages.add(message);
                }
            }
        }
        ((ListView) findViewById(R.id.list)).setAdapter(messageRows(this, messages));
    }

    /**
     * Two-line rows: the sender's name, and the text (or the type's label and the file name).
     */
    static SimpleAdapter messageRows(Context context, List<ConversationMessage> messages) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Map<String, String> catalog = ImHelper.catalogMap(context);
        for (ConversationMessage message : messages) {
            Map<String, String> row = new HashMap<String, String>();
            CachePerson sender = MXPersonCacheHolder.getInstance().getCachePersonByID(context, message.getSender_id());
            // When the sender is not in the cache, the row shows the raw sender id instead of a
            // name.
            row.put("sender", sender == null ? String.valueOf(message.getSender_id()) : sender.getName());
            String type = message.getMessage_type();
            String content;
            // Text and notice messages show their body. Any other type shows its catalog label
            // followed by the message name, with each missing part taken as empty, so a type with
            // neither gives an empty second line.
            if ("text_message".equals(type) || "notice_message".equals(type)) {
                content = message.getBody_text();
            } else {
                String label = catalog.get(type);
                content = (label == null ? "" : label) + (message.getName() == null ? "" : message.getName());
            }
            row.put("content", content);
            rows.add(row);
        }
        return new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                new String[]{"sender", "content"}, new int[]{android.R.id.text1, android.R.id.text2});
    }
}
