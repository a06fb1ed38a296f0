/*
 * Shows an outgoing message whose type has no dedicated view as a fixed "not supported" text,
 * reusing the text-message layout. createCurrentView inflates the layout and keeps the child views
 * in fields, and init depends on those fields. init handles the avatar or the secret-chat
 * countdown, the send-state progress and resend icon, the long-click and forward selection. Unlike
 * the text holder, it renders no message body and always hides the read marker.
 */
package com.welbefen.kit.internal.im.adapter.vh.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.view.SpannableTextView;
import com.welbefen.kit.internal.im.adapter.SecretChatTimerVO;
import com.welbefen.kit.internal.im.adapter.SecretChatTimerViewUpdate;
import com.welbefen.kit.internal.im.adapter.vh.BaseViewHolder;
import com.welbefen.kit.ui.chat.vh.send.SendUnknownViewHolder;
import com.welbefen.kit.ui.widget.MXVariableTextView;

import java.util.List;

/**
 * 不支持此消息类型的视图holder
 */
public final class DefaultSendUnknownViewHolder extends SendUnknownViewHolder {

    /**
     * Root of the inflated layout; every other view field is looked up inside it.
     */
    private View currentView = null;

    private LinearLayout mx_message_descript_header = null;

    private SpannableTextView richText = null;

    private ImageView user_avatar = null;

    private ImageView message_state = null;

    private ProgressBar uploading_pb = null;

    /**
     * Forward-selection flag for whichever message was bound last; init reloads it and each
     * forward tap flips it.
     */
    private Boolean isselected = false;

    public ImageButton imgbtn_message_selected = null;


    private View forwardView = null;

    private LinearLayout message_text_container;

    private MXVariableTextView mx_message_read_marker;

    private MXVariableTextView mx_message_read_marker_count_down;

    private FrameLayout conversationAvatarSecret;

    private ImageView conversationAvatarSecretOrigin;

    @Override
    public View createCurrentView(Context context) {

        // Inflates the same layout the text holder uses, so the same ids resolve to the same set
        // of views.
        currentView = LayoutInflater.from(context).inflate(R.layout.mx_conversation_message_item_to, null);

        mx_message_descript_header = (LinearLayout) currentView.findViewById(R.id.mx_message_descript_header);

        richText = (SpannableTextView) currentView.findViewById(R.id.message_text);

        user_avatar = (ImageView) currentView.findViewById(R.id.user_avatar);

        message_state = (ImageView) currentView.findViewById(R.id.message_state);

        uploading_pb = (ProgressBar) currentView.findViewById(R.id.uploading_pb);

        imgbtn_message_selected = (ImageButton) currentView.findViewById(R.id.message_forward_selected);

        forwardView = currentView.findViewById(R.id.forward_click_view);

        message_text_container = (LinearLayout) currentView.findViewById(R.id.message_text_container);

        mx_message_read_marker = (MXVariableTextView) currentView.findViewById(R.id.mx_message_read_marker);

        mx_message_read_marker_count_down = (MXVariableTextView) currentView.findViewById(R.id.mx_message_to_read_marker_count_down_time);

        conversationAvatarSecret = (FrameLayout) currentView.findViewById(R.id.fl_conversation_secret);
        conversationAvatarSecretOrigin = (ImageView) currentView.findViewById(R.id.conversation_avatar_origin);

        int paddingTop = message_text_container.getPaddingTop();
        int paddingBottom = message_text_container.getPaddingBottom();
        int paddingLeft = message_text_container.getPaddingLeft();
        int paddingRight = message_text_container.getPaddingRight();

        // Writes back the padding the container already had, so it keeps the padding the layout
        // declared.
        message_text_container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        return currentView;
    }

    @Override
    public void init(final Context context, final int position, List<ConversationMessage> messages, Boolean showSelect) {

        // A null or empty list returns before any view is touched, so the views keep whatever an
        // earlier bind left.
        if (messages == null || messages.isEmpty()) {
            return;
        }

        final ConversationMessage message = messages.get(position);

        user_avatar.setImageResource(R.drawable.mx_default_icon_avatar);

        // Runs on every bind, secret or not, passing the message id and a SecretChatTimerVO that
        // wraps this holder's countdown view.
        SecretChatTimerViewUpdate.getInstance().initView(message.getMessage_id(), new SecretChatTimerVO(false, mx_message_read_marker_count_down));

        if (message.isSecretChat()) {
            //小冰人 头像隐藏，倒时文字显示
            user_avatar.setVisibility(View.GONE);
            conversationAvatarSecret.setVisibility(View.VISIBLE);

            conversationAvatarSecretOrigin.setBackgroundColor(context.getResources().getColor(R.color.mx_white));

            // The countdown starts only for a read message with a positive markReadTime; unread
            // messages, and read ones whose mark time is 0 or less, stop it.
            if (!message.isUnread()){

                if (message.getMarkReadTime() > 0) {
                    //倒计时
                    secretChatTimeStart(context, message, mx_message_read_marker_count_down);
                } else {
                    //第一次进入,【仅开始】，需要点击后操作
                    secretChatTimeStop(message, mx_message_read_marker_count_down);
                }

            }else {
                secretChatTimeStop(message, mx_message_read_marker_count_down);
            }
        } else {
            //小冰人 头像显示，倒时文字隐藏
            user_avatar.setVisibility(View.VISIBLE);
            conversationAvatarSecret.setVisibility(View.GONE);

            // Only non-secret messages load the avatar; in a secret chat the default image set
            // above stays hidden.
            displayUserAvatar(user_avatar, mAvatarUrl, position);
        }

        // The body is always this one placeholder string, whatever the message holds, and it is
        // set before the switch so every send state shows it.
        richText.setText(context.getResources().getString(R.string.mx_message_not_support_viewing));

        // State 0 hides both indicators, 1 shows only the progress bar, and 2 shows only the state
        // icon and wires it to handleResendEvent. Any other value leaves both views as an earlier
        // bind set them.
        switch (message.getMessageSendState()) {
            case 0:
                uploading_pb.setVisibility(View.GONE);
                message_state.setVisibility(View.GONE);
                break;
            case 1:
                uploading_pb.setVisibility(View.VISIBLE);
                message_state.setVisibility(View.GONE);
                break;
            case 2:
                uploading_pb.setVisibility(View.GONE);
                message_state.setVisibility(View.VISIBLE);
                message_state.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handleResendEvent(position);
                    }
                });
                break;

        }

        // The long-click on the placeholder text still reaches handleLongClickEvent with this
        // message, as in the other holders.
        richText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return handleLongClickEvent(v.getContext(), position, message);
            }
        });

        displayMessageDescriptHeader(mx_message_descript_header, position, messages);

        setSelectedView(imgbtn_message_selected, forwardView, showSelect);
        // Reloaded from the message on every bind, because this field outlives a single message
        // when the view is reused.
        isselected = messages.get(position).isForward();
        forwardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isselected = !isselected;
                imgbtn_message_selected.setSelected(isselected);
                // mOnselectedListener must already be set, or this tap throws
                // NullPointerException.
                mOnselectedListener.onSelect(isselected);

            }
        });
        // Always hidden here, since this holder has no group receipt or unread/read branch.
        mx_message_read_marker.setVisibility(View.GONE);  

    }
}
