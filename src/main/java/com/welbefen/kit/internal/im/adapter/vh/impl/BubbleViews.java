package com.welbefen.kit.internal.im.adapter.vh.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.view.SpannableTextView;
import com.welbefen.kit.internal.im.assist.ImHelper;
import com.welbefen.kit.ui.widget.MXVariableTextView;

/**
 * The views of a text bubble row (mx_conversation_message_item_from / _to), used by the rows
 * that show a message as a short text: voice, video, file, plug-in and unavailable-file messages.
 */
final class BubbleViews {

    final View root;
    final LinearLayout header;
    final SpannableTextView text;
    final ImageView avatar;
    /** Received rows only. */
    final TextView senderName;
    final ImageButton select;
    final View forward;
    final MXVariableTextView readMarker;
    /** Sent rows only. */
    final ImageView state;
    /** Sent rows only. */
    final ProgressBar uploading;

    private BubbleViews(View root) {
        this.root = root;
        header = (LinearLayout) root.findViewById(R.id.mx_message_descript_header);
        text = (SpannableTextView) root.findViewById(R.id.message_text);
        avatar = (ImageView) root.findViewById(R.id.user_avatar);
        senderName = (TextView) root.findViewById(R.id.sender_name);
        select = (ImageButton) root.findViewById(R.id.message_forward_selected);
        forward = root.findViewById(R.id.forward_click_view);
        readMarker = (MXVariableTextView) root.findViewById(R.id.mx_message_read_marker);
        state = (ImageView) root.findViewById(R.id.message_state);
        uploading = (ProgressBar) root.findViewById(R.id.uploading_pb);
    }

    static BubbleViews inflate(Context context, boolean sent) {
        return new BubbleViews(LayoutInflater.from(context).inflate(
                sent ? R.layout.mx_conversation_message_item_to : R.layout.mx_conversation_message_item_from, null));
    }

    /**
     * The type label of a message, e.g. "[语音]"; plug-in messages get their plug-in's name.
     */
    static String label(Context context, ConversationMessage message) {
        String key = message.getPluginKey();
        if (key != null) {
            return ImHelper.pluginName(key, null);
        }
        String label = ImHelper.catalogMap(context).get(message.getMessage_type());
        return label == null ? "" : label;
    }

    /**
     * A file's name and size, e.g. "report.pdf 12.5KB".
     */
    static String fileText(ConversationMessage message, String size) {
        String name = message.getName();
        return (TextUtils.isEmpty(name) ? "" : name + " ") + size;
    }

    /**
     * The sending state of a sent row: 1 sending (progress), 2 failed (state icon), else sent.
     */
    void showSendState(int sendState) {
        uploading.setVisibility(sendState == 1 ? View.VISIBLE : View.GONE);
        state.setVisibility(sendState == 2 ? View.VISIBLE : View.GONE);
    }
}
