/*
 * Binds a received forwarded-combination message row. createCurrentView inflates the layout and
 * caches its child views, and convert relies on those cached views to fill the row for one
 * position. The sender's avatar and name come from the person cache, and the title and summary
 * come from ImHelper.extractMessage. A per-holder isSelected flag, seeded from the message's
 * forward flag, is toggled by the selection area and reported to mOnselectedListener. A tap on the
 * bubble marks the message read and posts a handler event; a long press goes to the base class's
 * long-click handling.
 */
package com.welbefen.kit.internal.im.adapter.vh.impl;

import android.content.Context;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;
import com.welbefen.kit.internal.common.view.SpannableTextView;
import com.welbefen.kit.internal.im.adapter.vh.ReceiveBaseViewHolder;
import com.welbefen.kit.internal.im.assist.EmojiHelper;
import com.welbefen.kit.internal.im.assist.ImHelper;
import com.welbefen.kit.ui.widget.MXVariableTextView;

import java.util.List;

/**
 * 接收转发消息的viewHolder
 */
public class ReceiveCombineForwardHolder extends ReceiveBaseViewHolder {
    private View forwardClickView;
    private LinearLayout mxMessageDescriptHeader;
    private View mxClickArea;
    private ImageView userAvatar;
    private MXVariableTextView senderName;
    private SpannableTextView msgContainer;
    private ImageButton messageForwardSelected;
    private boolean isSelected = false;
    private MXVariableTextView combineForwardTitle;

    public void convert(final Context context, final int position, List<ConversationMessage> localDatas, Boolean isSelectedShow) {
        // A null or empty list leaves the row untouched; otherwise position must be in range, or
        // get throws.
        if (localDatas == null || localDatas.size() == 0) {
            return;
        }
        ConversationMessage message = localDatas.get(position);
        CachePerson person = MXPersonCacheHolder.getInstance().getCachePersonByID(context, message.getSender_id());
        checkNullSender(context, person, message.getSender_id(), message.getConversation_id());
        // Row views are reused, so the avatar long-press listener and the sender name are cleared
        // before they may be set again below. Without this, a row for an unknown or unnamed sender
        // would keep the previous sender's values.
        userAvatar.setOnLongClickListener(null);
        senderName.setText("");
        if (person != null) {
            displayUserAvatar(userAvatar, person.getAvatar_url(), position);
            final String name = person.getName();
            if (!TextUtils.isEmpty(name)) {
                userAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return handleAtEvent(context, name);
                    }
                });
                displayUserName(senderName, name);
            }
        } else {
            userAvatar.setImageResource(R.drawable.mx_default_icon_avatar);
        }

        String[] msgContexts = ImHelper.extractMessage(context, message.getBody_text());
        if (msgContexts != null) {
            // Index 0 is the title and index 1 the summary; emoji in the title are scaled to
            // msgContainer's text size, not the title view's own.
            Spannable spannable = EmojiHelper.toSpannable(context, msgContexts[0], msgContainer.getTextSize());
            combineForwardTitle.setText(spannable);
            msgContainer.setUnRichText(msgContexts[1]);
            // Clearing the movement method after the text is set means touches on the summary are
            // not handled as link clicks.
            msgContainer.setMovementMethod(null);
            handleEndEllipsize(msgContainer);
        }

        displayMessageDescriptHeader(mxMessageDescriptHeader, position, localDatas);

        setSelectedView(messageForwardSelected, forwardClickView, isSelectedShow);
        // isSelected is holder state shared with the click listener below. Reseeding it on every
        // bind keeps a reused row from carrying the previous message's selection. The toggle flips
        // only this flag and the button state, not the message itself.
        isSelected = message.isForward();
        forwardClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSelected = !isSelected;
                messageForwardSelected.setSelected(isSelected);
                if (mOnselectedListener != null) {
                    mOnselectedListener.onSelect(isSelected);
                }
            }
        });

        mxClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The read mark happens before the event is posted, and the handler receives the
                // message itself as the obj of a what-102 message.
                markReadMessage(view.getContext(), message);
                Message fireEventMessage = viewEventHandler.obtainMessage(102, message);
                viewEventHandler.sendMessage(fireEventMessage);
            }
        });

        mxClickArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return handleLongClickEvent(v.getContext(), position, message);
            }
        });
    }

    @Override
    public void setImgbtnView(Boolean isVisible, Boolean isSelected) {
        if (isVisible) {
            messageForwardSelected.setSelected(isSelected);
        }
    }

    @Override
    public View createCurrentView(Context context) {
        View convertView = View.inflate(context,
                R.layout.mx_conversation_message_combine_forward_from, null);
        mxClickArea = convertView.findViewById(R.id.mxClickArea);
        mxMessageDescriptHeader =
                (LinearLayout) convertView.findViewById(R.id.mx_message_descript_header);
        messageForwardSelected = (ImageButton) convertView.findViewById(R.id.message_forward_selected);
        onImageButtonCreated(messageForwardSelected);
        userAvatar = (ImageView) convertView.findViewById(R.id.user_avatar);
        senderName = (MXVariableTextView) convertView.findViewById(R.id.sender_name);
        combineForwardTitle = (MXVariableTextView) convertView.findViewById(R.id.combineForwardTitle);
        msgContainer = (SpannableTextView) convertView.findViewById(R.id.msgContainer);
        msgContainer.setLinkColor(msgContainer.getCurrentTextColor());
        forwardClickView = convertView.findViewById(R.id.forward_click_view);
        return convertView;
    }
}
