/*
 * Binds an outgoing forwarded-combination message row in the same way as the receiving row:
 * createCurrentView caches the child views and convert fills them for one position. The avatar
 * comes from mAvatarUrl rather than a person lookup, and the title and summary come from
 * ImHelper.extractMessage. The message's send state chooses a progress bar, a tappable resend icon
 * or neither, and it also gates bubble taps. A per-holder isSelected flag drives the selection
 * button, and a read or unread marker is shown only when needShowUnreadMarker allows it.
 */
package com.welbefen.kit.internal.im.adapter.vh.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.view.SpannableTextView;
import com.welbefen.kit.internal.im.adapter.vh.SendBaseViewHolder;
import com.welbefen.kit.internal.im.assist.EmojiHelper;
import com.welbefen.kit.internal.im.assist.ImHelper;
import com.welbefen.kit.ui.widget.MXVariableTextView;
import com.welbefen.kit.ui.widget.skin.MXThemeSkinPreferenceUtil;

import java.util.List;

/**
 * 发送转发消息的viewHolder
 */
public class SendCombineForwardHolder extends SendBaseViewHolder {
    private SpannableTextView msgContainer;
    private View forwardClickView;
    private LinearLayout mxMessageDescriptHeader;
    private View mxClickArea;
    private ImageView userAvatar;
    private MXVariableTextView mxMessageReadMarker;
    private ImageView messageState;
    private ProgressBar uploadingPb;
    private ImageButton messageForwardSelected;
    private boolean isSelected = false;
    private MXVariableTextView combineForwardTitle;

    public void convert(final Context context, final int position, List<ConversationMessage> localDatas, Boolean isSelectedShow) {
        // Null or empty lists are ignored; a non-empty list still needs position in range.
        if (localDatas == null || localDatas.size() == 0) {
            return;
        }
        final ConversationMessage message = localDatas.get(position);
        displayUserAvatar(userAvatar, mAvatarUrl, position);

        String[] msgContexts = ImHelper.extractMessage(context, message.getBody_text());

        if (msgContexts != null) {
            // msgContexts[0] becomes the title, with emoji scaled to the summary's text size, and
            // msgContexts[1] becomes the summary.
            Spannable spannable = EmojiHelper.toSpannable(context, msgContexts[0], msgContainer.getTextSize());
            combineForwardTitle.setText(spannable);
            msgContainer.setUnRichText(msgContexts[1]);
            msgContainer.setMovementMethod(null);
            handleEndEllipsize(msgContainer);
        }

        // State 1 shows only the progress bar, 2 shows only the state icon and makes it resend
        // this position, and any other value hides both. Each branch sets both views because the
        // row may be reused from a different state.
        switch (message.getMessageSendState()) {
            case 1:
                uploadingPb.setVisibility(View.VISIBLE);
                messageState.setVisibility(View.GONE);
                break;
            case 2:
                uploadingPb.setVisibility(View.GONE);
                messageState.setVisibility(View.VISIBLE);
                messageState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleResendEvent(position);
                    }
                });
                break;
            default:
                uploadingPb.setVisibility(View.GONE);
                messageState.setVisibility(View.GONE);
        }

        displayMessageDescriptHeader(mxMessageDescriptHeader, position, localDatas);

        setSelectedView(messageForwardSelected, forwardClickView, isSelectedShow);
        // Reseeded from the message on each bind, because this field is shared with the click
        // listener below and the holder is reused.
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

        // The marker is hidden first and shown again only below, so a reused row never keeps a
        // marker from a message that should not have one.
        mxMessageReadMarker.setVisibility(View.GONE);

        if (needShowUnreadMarker(message)) {
            if (message.isUnread()) {
                // The theme color is a string passed to Color.parseColor, which throws
                // IllegalArgumentException if it is not a valid color string.
                String color = MXThemeSkinPreferenceUtil.getCurrentThemeColor(context);
                mxMessageReadMarker.setText(R.string.mx_message_unread);
                mxMessageReadMarker.setTextColor(Color.parseColor(color));
            } else {
                mxMessageReadMarker.setText(R.string.mx_message_read);
                mxMessageReadMarker.setTextColor(
                        context.getResources().getColor(R.color.mx_message_marker_read_text_color));
            }
            mxMessageReadMarker.setVisibility(View.VISIBLE);
        }

        mxClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //消息发送状态不对 不处理。
                if (message.getMessageSendState() != 0) {
                    // Only state 0 lets a tap through, so rows showing the progress bar or the
                    // resend icon ignore taps; the long press below is not gated this way.
                    return;
                }

                // Unlike the receiving row, a tap here posts the event without marking the message
                // read.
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
        // The selection is applied only while the button is visible.
        if (isVisible) {
            messageForwardSelected.setSelected(isSelected);
        }
    }

    @Override
    public View createCurrentView(Context context) {
        View convertView = View.inflate(context,
                R.layout.mx_conversation_message_combine_forward_to, null);
        mxClickArea = convertView.findViewById(R.id.mxClickArea);
        mxMessageDescriptHeader =
                (LinearLayout) convertView.findViewById(R.id.mx_message_descript_header);
        messageForwardSelected = (ImageButton) convertView.findViewById(R.id.message_forward_selected);
        onImageButtonCreated(messageForwardSelected);
        uploadingPb = (ProgressBar) convertView.findViewById(R.id.uploading_pb);
        messageState = (ImageView) convertView.findViewById(R.id.message_state);
        msgContainer = (SpannableTextView) convertView.findViewById(R.id.msgContainer);
        // Links in the summary take its ordinary text color.
        msgContainer.setLinkColor(msgContainer.getCurrentTextColor());
        combineForwardTitle = (MXVariableTextView) convertView.findViewById(R.id.combineForwardTitle);
        mxMessageReadMarker = (MXVariableTextView) convertView.findViewById(R.id.mx_message_read_marker);
        userAvatar = (ImageView) convertView.findViewById(R.id.user_avatar);
        forwardClickView = convertView.findViewById(R.id.forward_click_view);
        return convertView;
    }
}
