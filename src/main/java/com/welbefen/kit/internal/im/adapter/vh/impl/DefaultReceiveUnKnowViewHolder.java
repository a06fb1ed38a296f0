/*
 * Renders a received message whose type the chat cannot display, using the same row layout as
 * plain text. createCurrentView inflates the row and keeps its views; init must follow it and
 * rebinds them for each position. Sender handling, including the secret-chat avatar swap and
 * countdown, follows the text row, but the body is always a fixed "not supported" string. init
 * marks the message read as it is bound, and wires up long press and forward selection. It shows
 * no read receipt.
 */
package com.welbefen.kit.internal.im.adapter.vh.impl;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;
import com.welbefen.kit.internal.common.view.SpannableTextView;
import com.welbefen.kit.internal.im.adapter.SecretChatTimerVO;
import com.welbefen.kit.internal.im.adapter.SecretChatTimerViewUpdate;
import com.welbefen.kit.ui.chat.vh.receive.ReceiveUnknownViewHolder;
import com.welbefen.kit.ui.widget.MXVariableTextView;

import java.util.List;

/**
 * unKnown viewHolder
 */

public final class DefaultReceiveUnKnowViewHolder extends ReceiveUnknownViewHolder {

    private View currentView = null;
    private SpannableTextView richText = null;
    private ImageView user_avatar = null;
    private TextView sender_name = null;
    private LinearLayout message_text_container;
    private Boolean isselected = false;
    private ImageButton imgbtn_message_selected = null;
    private View forwardView = null;
    private LinearLayout mx_message_descript_header = null;
    private FrameLayout conversationAvatarSecret;
    private ImageView conversationAvatarSecretOrigin;
    private MXVariableTextView mx_message_read_marker_count_down;
    private long[] mHits = new long[3];

    @Override
    public View createCurrentView(Context context) {
        // Reuses the text message layout, so all the same view ids are present.
        currentView = LayoutInflater.from(context).inflate(R.layout.mx_conversation_message_item_from, null);
        richText = (SpannableTextView) currentView.findViewById(R.id.message_text);
        user_avatar = (ImageView) currentView.findViewById(R.id.user_avatar);
        sender_name = (TextView) currentView.findViewById(R.id.sender_name);
        imgbtn_message_selected = (ImageButton)currentView.findViewById(R.id.message_forward_selected);
        forwardView = currentView.findViewById(R.id.forward_click_view);
        mx_message_descript_header = (LinearLayout) currentView.findViewById(R.id.mx_message_descript_header);
        message_text_container = currentView.findViewById(R.id.message_text_container);
        mx_message_read_marker_count_down = (MXVariableTextView) currentView.findViewById(R.id.mx_message_from_read_marker_count_down_time);
        conversationAvatarSecret = currentView.findViewById(R.id.fl_conversation_secret);
        conversationAvatarSecretOrigin = currentView.findViewById(R.id.conversation_avatar_origin);
        return currentView;
    }

    @Override
    public void init(final Context context, final int position, final List<ConversationMessage> messages, Boolean isShowSelectBox) {
        final ConversationMessage message = messages.get(position);
        // Always uses markReadMessage, even in multi-user chats, and does so on bind rather than
        // on a tap.
        markReadMessage(context,message);
        user_avatar.setImageResource(R.drawable.mx_default_icon_avatar);
        CachePerson person;
        person = MXPersonCacheHolder.getInstance().getCachePersonByID(context,message.getSender_id());
        // Registers the countdown view under this message id before the branches below decide
        // whether a timer runs.
        SecretChatTimerViewUpdate.getInstance().initView(message.getMessage_id(),new SecretChatTimerVO(false,mx_message_read_marker_count_down));

        this.checkNullSender(context , person, message.getSender_id(), message.getConversation_id());
        if(person != null){
            //处理阅后即焚
            if (message.isSecretChat()) {
                // A secret message hides the avatar and shows the white-backed placeholder frame
                // instead.
                user_avatar.setVisibility(View.GONE);
                conversationAvatarSecret.setVisibility(View.VISIBLE);
                conversationAvatarSecretOrigin.setBackgroundColor(context.getResources().getColor(R.color.mx_white));
                // Only a read message with markReadTime above 0 starts the countdown; an unread
                // message, or one with a zero mark time, stops it.
                if (!message.isUnread()) {
                    if (message.getMarkReadTime() > 0) {
                        secretChatTimeStart(context, message, mx_message_read_marker_count_down);

                    } else { //加上 清理的情况
                        secretChatTimeStop(message, mx_message_read_marker_count_down);
                    }
                } else {
                    secretChatTimeStop(message, mx_message_read_marker_count_down);
                }
            } else  {
                conversationAvatarSecret.setVisibility(View.GONE);
                user_avatar.setVisibility(View.VISIBLE);
                this.displayUserAvatar(user_avatar, person.getAvatar_url(), position);
            }
            String tName = person.getName();
            // A name is needed for the @-mention long press; for secret messages the name label is
            // blanked even so.
            if(tName != null && !"".equals(tName)){
                final String sendName = tName;
                user_avatar.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Log.d("ConversationActivity", "avatar onLongClick() called");
                        return handleAtEvent(context, sendName);
                    }
                });
                if (!message.isSecretChat()) {
                    this.displayUserName(sender_name, tName);
                } else {
                    sender_name.setText("");
                }
            }

        }
        // The message body is ignored; the row always shows the localised "not supported" text.
        String message_body = context.getResources().getString(R.string.mx_message_not_support_viewing);
        richText.setText(message_body);
        // A long press still opens the normal message actions for this position, so the message
        // can be acted on even though it cannot be shown.
        richText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return handleLongClickEvent(v.getContext(), position, message);
            }
        });

        // The header is chosen from this message's position in the list.
        displayMessageDescriptHeader(mx_message_descript_header, position, messages);

        setSelectedView(imgbtn_message_selected,forwardView,isShowSelectBox);

        // The selection starts from the message's forward flag on each bind.
        this.isselected = messages.get(position).isForward();

        forwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips only this holder's field and notifies mOnselectedListener, which must be
                // set before the user taps.
                isselected = !isselected;
                imgbtn_message_selected.setSelected(isselected);
                mOnselectedListener.onSelect(isselected);
            }
        });
    }
}
