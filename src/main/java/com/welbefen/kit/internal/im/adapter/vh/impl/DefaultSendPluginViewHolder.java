/*
 * Shows a sent plug-in message as a send-side bubble whose text is the BubbleViews label, with no
 * tap action. init, run after createCurrentView has inflated the views, shows the current user's
 * avatar and the send state, resends on a tap of the state view, and wires the long press and the
 * forward toggle. The read marker is hidden.
 */
package com.welbefen.kit.internal.im.adapter.vh.impl;

import android.content.Context;
import android.view.View;

import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.ui.chat.vh.send.SendPluginViewHolder;

import java.util.List;

/**
 * A sent plug-in message, shown by its plug-in's name.
 */
public final class DefaultSendPluginViewHolder extends SendPluginViewHolder {

    private BubbleViews views;

    @Override
    public View createCurrentView(Context context) {
        views = BubbleViews.inflate(context, true);
        onImageButtonCreated(views.select);
        return views.root;
    }

    @Override
    public void init(final Context context, final int position, final List<ConversationMessage> messages, Boolean isShowSelectBox) {
        final ConversationMessage message = messages.get(position);
        displayUserAvatar(views.avatar, mAvatarUrl, position);
        views.text.setText(BubbleViews.label(context, message));
        // Clears a tap listener that could remain on the text from an earlier binding.
        views.text.setOnClickListener(null);
        // The state view reflects getMessageSendState on each binding.
        views.showSendState(message.getMessageSendState());
        views.state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend uses position as it was when init ran.
                handleResendEvent(position);
            }
        });
        views.text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return handleLongClickEvent(v.getContext(), position, message);
            }
        });
        displayMessageDescriptHeader(views.header, position, messages);
        setSelectedView(views.select, views.forward, isShowSelectBox);
        // Forward flag sets the box; taps on forward flip it and pass the new state to
        // mOnselectedListener.
        views.select.setSelected(message.isForward());
        views.forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                views.select.setSelected(!views.select.isSelected());
                mOnselectedListener.onSelect(views.select.isSelected());
            }
        });
        views.readMarker.setVisibility(View.GONE);
    }
}
