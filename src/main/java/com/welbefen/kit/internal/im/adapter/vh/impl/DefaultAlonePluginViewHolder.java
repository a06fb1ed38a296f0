/*
 * Draws a standalone plug-in message as a one-line system-style row. createCurrentView inflates
 * the layout and keeps its header and text views, and init must follow it, because init fills
 * those fields for the message at the given position. The text is the message's type label, a long
 * press is passed on as a long-click event, and the time header follows the base class's gap rule.
 */
package com.welbefen.kit.internal.im.adapter.vh.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.view.SpannableTextView;
import com.welbefen.kit.ui.chat.vh.AlonePluginViewHolder;

import java.util.List;

/**
 * A plug-in message shown on its own: its plug-in's name.
 */
public final class DefaultAlonePluginViewHolder extends AlonePluginViewHolder {

    private LinearLayout header;
    private SpannableTextView text;

    @Override
    public View createCurrentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.mx_conversation_message_item_system, null);
        header = (LinearLayout) view.findViewById(R.id.mx_message_descript_header);
        text = (SpannableTextView) view.findViewById(R.id.message_text);
        // The system layout includes a secret-chat section that this row does not fill, so it is
        // hidden once here.
        view.findViewById(R.id.message_secret_layout).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void init(final Context context, final int position, final List<ConversationMessage> messages, Boolean isShowSelectBox) {
        final ConversationMessage message = messages.get(position);
        text.setText(BubbleViews.label(context, message));
        // Only a long press is handled; position and message are captured so the event refers to
        // this row even after a later bind.
        text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return handleLongClickEvent(v.getContext(), position, message);
            }
        });
        displayMessageDescriptHeader(header, position, messages);
    }
}
