/*
 * Shows a received voice message as a receive-side bubble whose text is the BubbleViews label
 * followed by the length. A tap hands position to playVoiceEngine to play, records the message id
 * as the one playing, and then marks the message read, so an unplayed voice message stays unread
 * even once shown. createCurrentView must come before init, which fills the views it inflates;
 * avatar and name come from the person cache, with the default avatar kept when the sender is
 * unknown.
 */
package com.welbefen.kit.internal.im.adapter.vh.impl;

import android.content.Context;
import android.view.View;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;
import com.welbefen.kit.ui.chat.vh.receive.ReceiveVoiceViewHolder;

import java.util.List;

/**
 * A received voice message: its length; a tap plays it (and marks it read).
 */
public final class DefaultReceiveVoiceViewHolder extends ReceiveVoiceViewHolder {

    private BubbleViews views;

    @Override
    public View createCurrentView(Context context) {
        views = BubbleViews.inflate(context, false);
        // The select button is handed to the base class as soon as it exists, before any init.
        onImageButtonCreated(views.select);
        return views.root;
    }

    @Override
    public void init(final Context context, final int position, final List<ConversationMessage> messages, Boolean isShowSelectBox) {
        final ConversationMessage message = messages.get(position);
        CachePerson person = MXPersonCacheHolder.getInstance().getCachePersonByID(context, message.getSender_id());
        checkNullSender(context, person, message.getSender_id(), message.getConversation_id());
        // Reset before the cache result is used, so an unknown sender or an empty name leaves no
        // stale avatar or name in the reused views.
        views.avatar.setImageResource(R.drawable.mx_default_icon_avatar);
        views.senderName.setVisibility(View.GONE);
        if (person != null) {
            displayUserAvatar(views.avatar, person.getAvatar_url(), position);
            if (person.getName() != null && !"".equals(person.getName())) {
                displayUserName(views.senderName, person.getName());
            }
        }
        // Label, a space, the duration, then a double quote: a duration of 12 gives the label
        // followed by 12".
        views.text.setText(BubbleViews.label(context, message) + " " + message.getDuration() + "\"");
        views.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback starts first; the playing id is then set and the read mark follows.
                playVoiceEngine.playVoice(position);
                playVoiceEngine.setPlayingVoiceMessageId(message.getMessage_id());
                markReadMessage(context, message);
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
        // The box reflects the forward flag, and forward taps flip it and report the new value to
        // mOnselectedListener.
        views.select.setSelected(message.isForward());
        views.forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                views.select.setSelected(!views.select.isSelected());
                mOnselectedListener.onSelect(views.select.isSelected());
            }
        });
    }
}
