/*
 * Shows a recalled message as a one-line system row naming who recalled it, inside the descriptive
 * header. createCurrentView inflates the system row layout and keeps its header and text; init,
 * which needs both, fills them. There is no avatar, selection box or tap handling.
 */
package com.welbefen.kit.internal.im.adapter.vh.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.view.SpannableTextView;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;
import com.welbefen.kit.ui.chat.vh.RevokedMessageViewHolder;

import java.util.List;

/**
 * A recalled message: who recalled it.
 */
public final class DefaultRevokedMessageViewHolder extends RevokedMessageViewHolder {

    private LinearLayout header;
    private SpannableTextView text;

    @Override
    public View createCurrentView(Context context) {
        // Inflated with no parent, so the list gives the row its layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.mx_conversation_message_item_system, null);
        header = (LinearLayout) view.findViewById(R.id.mx_message_descript_header);
        text = (SpannableTextView) view.findViewById(R.id.message_text);
        // The secret-message part of the shared system layout is never used for a recall, so it
        // stays hidden.
        view.findViewById(R.id.message_secret_layout).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void init(final Context context, final int position, final List<ConversationMessage> messages) {
        final ConversationMessage message = messages.get(position);
        CachePerson person = MXPersonCacheHolder.getInstance().getCachePersonByID(context, message.getSender_id());
        // Sender equal to the current user gives the self wording; otherwise the cached name, or
        // an empty string when the sender is not in the cache. With sender 7 and current user 7
        // the self string fills the placeholder in mx_message_revoked.
        String name = message.getSender_id() == message.getCurrent_user_id()
                ? context.getString(R.string.mx_message_revoked_self) : person == null ? "" : person.getName();
        text.setText(context.getString(R.string.mx_message_revoked, name));
        displayMessageDescriptHeader(header, position, messages);
    }
}
