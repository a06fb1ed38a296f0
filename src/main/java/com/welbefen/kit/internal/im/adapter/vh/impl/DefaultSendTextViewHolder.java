/*
 * Binds an outgoing text message into the item_to layout, with extra handling for secret chats.
 * createCurrentView inflates the layout, keeps the child views in fields and fixes the bubble
 * padding; init needs those fields and must come after it. init registers the countdown view with
 * SecretChatTimerViewUpdate and switches between the normal avatar and the secret-chat frame. It
 * renders the body by send state and message type, then wires long-click, resend,
 * forward-selection and optional double-tap handlers. The forward tap reports to the listener
 * stored by setOnSelectedListener, and the read marker is set last, either as a group receipt or
 * as unread/read text.
 */
package com.welbefen.kit.internal.im.adapter.vh.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.util.StringUtils;
import com.welbefen.kit.internal.common.view.SpannableTextView;
import com.welbefen.kit.internal.im.adapter.OnDoubleClickListener;
import com.welbefen.kit.internal.im.adapter.SecretChatTimerVO;
import com.welbefen.kit.internal.im.adapter.SecretChatTimerViewUpdate;
import com.welbefen.kit.internal.im.adapter.vh.BaseViewHolder;
import com.welbefen.kit.ui.chat.vh.send.SendTextViewHolder;
import com.welbefen.kit.ui.widget.MXVariableTextView;
import com.welbefen.kit.ui.widget.skin.MXThemeSkinPreferenceUtil;

import java.util.List;

public final class DefaultSendTextViewHolder extends SendTextViewHolder {

    private View currentView = null;

    private LinearLayout mx_message_descript_header = null;

    private SpannableTextView richText = null;

    private ImageView user_avatar = null;

    private ImageView message_state = null;

    private ProgressBar uploading_pb = null;

    public ImageButton imgbtn_message_selected = null;

    private View forwardView = null;

    /**
     * Forward-selection flag for whichever message was bound last; init reloads it and each
     * forward tap flips it.
     */
    private Boolean isselected = false;

    private LinearLayout message_text_container;

    private MXVariableTextView mx_message_read_marker;

    private MXVariableTextView mx_message_read_marker_count_down;

    private FrameLayout conversationAvatarSecret;

    private ImageView conversationAvatarSecretOrigin;

    @Override
    public View createCurrentView(Context context) {

        currentView = LayoutInflater.from(context).inflate(R.layout.mx_conversation_message_item_to, null);

        mx_message_descript_header = (LinearLayout) currentView.findViewById(R.id.mx_message_descript_header);

        richText = (SpannableTextView) currentView.findViewById(R.id.message_text);

        user_avatar = (ImageView) currentView.findViewById(R.id.user_avatar);

        message_state = (ImageView) currentView.findViewById(R.id.message_state);

        uploading_pb = (ProgressBar) currentView.findViewById(R.id.uploading_pb);

        imgbtn_message_selected = (ImageButton) currentView.findViewById(R.id.message_forward_selected);
        // Hands the forward checkbox to the base class as soon as it exists, before any init runs.
        onImageButtonCreated(imgbtn_message_selected);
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

        // The four values read above are all replaced here, so the container ends with left 49,
        // right 70, top 4 and bottom 4 pixels, whatever the layout declared.
        paddingLeft = 49;
        paddingBottom = 4;
        paddingRight = 70;
        paddingTop = 4;

        message_text_container.setPadding(paddingLeft, paddingBottom, paddingRight, paddingTop);

        return currentView;
    }

    @Override
    public void init(final Context context, final int position, final List<ConversationMessage> messages, Boolean showSelect) {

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
            // messages, and read ones whose mark time is 0 or less, stop it instead. Example: read
            // with markReadTime 0 stops, read with markReadTime above 0 starts.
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

        // The body text is set only inside these cases, so a state other than 0, 1 or 2 keeps the
        // text from an earlier bind.
        switch (message.getMessageSendState()) {
            case 0 :
                String originHtmlText = message.getBody_text();

                // A notice gets a prefix of "@", the all-members string and a space ahead of the
                // converted body.
                if ("notice_message".equals(message.getMessage_type())) {
                    richText.setText("@" + context.getResources().getString(R.string.mx_target_all) + " " + StringUtils.textToHtml(originHtmlText));
                } else {
                    // Bodies that StringUtils.checkLink accepts go in as raw text with the flag
                    // true; all others are converted with textToHtml first.
                    if (StringUtils.checkLink(originHtmlText)) {
                        richText.setText(originHtmlText, true);
                    } else {
                        CharSequence htmlText = StringUtils.textToHtml(originHtmlText);
                        richText.setText(htmlText);
                    }
                }
                uploading_pb.setVisibility(View.GONE);
                message_state.setVisibility(View.GONE);
                break;
            case 1 :
                // States 1 and 2 render through parseContent and skip the notice and link checks
                // of state 0.
                CharSequence htmlText = StringUtils.parseContent(message.getBody_text());
                richText.setText(htmlText);
                uploading_pb.setVisibility(View.VISIBLE);
                message_state.setVisibility(View.GONE);
                break;
            case 2 :
                CharSequence htmlTextE = StringUtils.parseContent(message.getBody_text());
                richText.setText(htmlTextE);
                uploading_pb.setVisibility(View.GONE);
                message_state.setVisibility(View.VISIBLE);
                // Only state 2 wires the state icon to handleResendEvent for this position.
                message_state.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handleResendEvent(position);
                    }
                });
                break;
        }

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
                // Flips the local flag, mirrors it on the checkbox and reports it through
                // mOnselectedListener, which must be set before the first tap or the tap throws
                // NullPointerException.
                isselected = !isselected;
                imgbtn_message_selected.setSelected(isselected);
                mOnselectedListener.onSelect(isselected);
            }
        });

        // Only messages that need handling get double-tap listeners, on both the container and the
        // text, each with its own OnDoubleClickListener instance.
        if (message.isNeedHandle()) {
            // 设置双击处理
            message_text_container.setOnTouchListener(new OnDoubleClickListener(context, message));
            richText.setOnTouchListener(new OnDoubleClickListener(context, message));
        }
        mx_message_read_marker.setVisibility(View.GONE);
        // Multi-user conversations show the group receipt view and return early, skipping the
        // unread/read marker.
        if (isMutiUser()) {
            displayGroupReceiptView(context, mx_message_read_marker, message);
            return;
        }

        if (needShowUnreadMarker(message)) {
            if (message.isUnread()) {
                // Color.parseColor throws IllegalArgumentException if the stored theme color
                // string cannot be parsed as a color.
                String server_theme_color = MXThemeSkinPreferenceUtil.getCurrentThemeColor(context);

                mx_message_read_marker.setText(R.string.mx_message_unread);

                mx_message_read_marker.setTextColor(Color.parseColor(server_theme_color));

                mx_message_read_marker.setVisibility(View.VISIBLE);
            } else {
                // Read messages use a fixed resource color rather than the theme color.
                mx_message_read_marker.setText(R.string.mx_message_read);
                mx_message_read_marker.setTextColor(context.getResources().getColor(R.color.mx_message_marker_read_text_color));
                mx_message_read_marker.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void setOnSelectedListener(BaseViewHolder.OnSelectedListener lissaner) {
        // Stores the listener that the forward tap in init reports to; it has to be set before the
        // user can tap forwardView.
        this.mOnselectedListener = lissaner;
    }

    @Override
    public void setImgbtnView(Boolean showSelectView, Boolean isSelect) {

        // When the selection view is not shown, the checkbox state is left unchanged.
        if (showSelectView) {
            imgbtn_message_selected.setSelected(isSelect);
        }

    }

}
