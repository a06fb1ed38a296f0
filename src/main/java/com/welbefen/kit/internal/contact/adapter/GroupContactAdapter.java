/*
 * Shows a caller-supplied list of CorporateChat, kept by reference and not copied, so the list
 * view follows that list's order and contents. Each row is a plain TextView created in code,
 * showing the conversation name or, when that name is empty, the interlocutor user name.
 */
package com.welbefen.kit.internal.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.CorporateChat;

import java.util.List;

/**
 * The conversations to choose from when sharing: one row per conversation with its name (or,
 * for a single chat without a name, the other person's name).
 */
public class GroupContactAdapter extends BaseAdapter {

    private final Context context;
    private final List<CorporateChat> chats;

    public GroupContactAdapter(Context context, List<CorporateChat> chats) {
        this.context = context;
        this.chats = chats;
    }

    @Override
    public int getCount() {
        return chats.size();
    }

    @Override
    public Object getItem(int position) {
        return chats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Casting a recycled view back to TextView works because getView only ever creates
        // TextViews.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            // This converts 16 dp to pixels, with the cast truncating the result. For example,
            // density 2.0 gives 32 px and density 1.5 gives 24 px on each side.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
        }
        Conversation conversation = chats.get(position).mConversation;
        // A chat without a Conversation gets a null name, which TextView shows as empty text.
        String name = conversation == null ? null : conversation.getConversation_name();
        if (TextUtils.isEmpty(name) && conversation != null) {
            name = conversation.getInterlocutor_user_name();
        }
        row.setText(name);
        return row;
    }
}
