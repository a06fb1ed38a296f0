/*
 * Binds a received image or emoji message to a reused chat-list row. createCurrentView inflates
 * the layout once and caches its views, and init fills them for each message. init marks the
 * message read on bind and registers the burn-after-reading countdown for the message id. It shows
 * either a secret-chat placeholder or the sender's avatar and name, then loads a thumbnail or an
 * animated emoji. It wires the image tap to a detail view, long-press to a menu, and forward
 * selection, whose state goes to mOnselectedListener, and shows read counts to group creators.
 */
package com.welbefen.kit.internal.im.adapter.vh.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.welbefen.kit.internal.core.imageloader.listener.ImageLoadingListener;
import com.welbefen.kit.internal.im.adapter.SecretChatTimerVO;
import com.welbefen.kit.internal.im.adapter.SecretChatTimerViewUpdate;
import com.welbefen.kit.internal.im.adapter.vh.BaseViewHolder;
import com.welbefen.kit.internal.im.util.ConversationCacheUtil;
import com.welbefen.kit.ui.chat.internal.ChatController;
import com.welbefen.kit.ui.chat.vh.receive.ReceiveImageViewHolder;
import com.welbefen.kit.ui.widget.MXVariableTextView;

import java.util.List;

public final class DefaultReceiveImageViewHolder extends ReceiveImageViewHolder {

    private View currentView = null;

    private LinearLayout mx_message_descript_header = null;


    private ImageView user_avatar = null;
    private TextView sender_name = null;

    private FrameLayout image_click_area = null;
    private ImageView image_content = null;

    private ImageView gifContainer;

    private ImageButton imgbtn_message_selected = null;

    /**
     * Set through setOnSelectedListener. The forward tap handler in init calls it, so it must be
     * set before the user taps the row.
     */
    public BaseViewHolder.OnSelectedListener mOnselectedListener = null;
    private Boolean isselected = false;
    private View forwardView = null;
    private MXVariableTextView mx_message_read_marker;
    /**
     * Countdown label for burn-after-reading messages, handed to the secret-chat timer on each
     * bind.
     */
    private MXVariableTextView mx_message_read_marker_count_down;

    /**
     * Shown in place of the sender's avatar for secret-chat messages.
     */
    private FrameLayout conversationAvatarSecret;
    private ImageView conversationAvatarSecretOrigin;


    @Override
    public View createCurrentView(Context context) {
        currentView = LayoutInflater.from(context).inflate(R.layout.mx_conversation_message_picture_from, null);

        mx_message_descript_header = (LinearLayout) currentView.findViewById(R.id.mx_message_descript_header);

        user_avatar = (ImageView) currentView.findViewById(R.id.user_avatar);
        sender_name = (TextView) currentView.findViewById(R.id.sender_name);

        image_click_area = (FrameLayout) currentView.findViewById(R.id.image_click_area);
        image_content = (ImageView) currentView.findViewById(R.id.image_content);

        gifContainer = currentView.findViewById(R.id.gifContainer);

        imgbtn_message_selected = (ImageButton) currentView.findViewById(R.id.message_forward_selected);
        onImageButtonCreated(imgbtn_message_selected);
        forwardView = currentView.findViewById(R.id.forward_click_view);
        mx_message_read_marker = currentView.findViewById(R.id.mx_message_read_marker);
        mx_message_read_marker_count_down = currentView.findViewById(R.id.mx_message_from_read_marker_count_down_time);
        conversationAvatarSecret = currentView.findViewById(R.id.fl_conversation_secret);
        conversationAvatarSecretOrigin = currentView.findViewById(R.id.conversation_avatar_origin);

        return currentView;
    }

    @Override
    public void init(Context context, int position, final List<ConversationMessage> data, Boolean selectable) {

        // Hidden until the image branch below decides its visibility, so the previous row's
        // picture is not shown while the new one loads.
        image_content.setVisibility(View.INVISIBLE);

        final ConversationMessage message = data.get(position);
        // Binding counts as reading here: the message is marked read every time its row is bound,
        // through the group call in group chats and markReadMessage otherwise.
        if (isMutiUser()) {
            markMultiConversationMessage(context, message);
        } else {
            markReadMessage(context, message);
        }

        user_avatar.setImageResource(R.drawable.mx_default_icon_avatar);

        // 阅后即焚初始化数据
        SecretChatTimerViewUpdate.getInstance().
                initView(message.getMessage_id(),
                        new SecretChatTimerVO(false, mx_message_read_marker_count_down));
        // 判断是否是阅后即焚消息
        if (message.isSecretChat()) {
            // Secret-chat messages hide the real avatar and clear the sender name, showing a white
            // placeholder instead.
            user_avatar.setVisibility(View.GONE);
            sender_name.setText("");
            conversationAvatarSecret.setVisibility(View.VISIBLE);
            conversationAvatarSecretOrigin.setBackgroundColor
                    (context.getResources().getColor(R.color.mx_white));
            // The countdown runs only when the message is read and its mark-read time is above
            // zero. Unread messages, and read ones with a time of zero or less, have the timer
            // stopped.
            if (!message.isUnread()) {
                if (message.getMarkReadTime() > 0) {
                    secretChatTimeStart(context, message, mx_message_read_marker_count_down);
                } else {
                    secretChatTimeStop(message, mx_message_read_marker_count_down);
                }
            } else {
                secretChatTimeStop(message, mx_message_read_marker_count_down);
            }
        } else {
            user_avatar.setVisibility(View.VISIBLE);
            conversationAvatarSecret.setVisibility(View.GONE);

            CachePerson cachePerson = MXPersonCacheHolder.getInstance().
                    getCachePersonByID(context, message.getSender_id());
            checkNullSender(context, cachePerson, message.getSender_id(), message.getConversation_id());
            // As in the file holder, the @ long-press and the name are set only when the cached
            // sender has a non-empty name.
            if (cachePerson != null) {
                // 加载用户头像
                displayUserAvatar(user_avatar, cachePerson.getAvatar_url(), position);
                // 用户名捕获并显示
                final String userName = cachePerson.getName();
                if (userName != null && !"".equals(userName)) {
                    user_avatar.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return handleAtEvent(context, userName);
                        }
                    });
                    displayUserName(sender_name, userName);
                }
            }
        }


        // 加载图片
        if ("emoji_message".equals(message.getMessage_type())) {
            // Emoji messages hide the normal image and show in gifContainer. Both branches report
            // load completion through handleImageLoadedEvent.
            image_content.setVisibility(View.GONE);
            ConversationCacheUtil.showEmoji(gifContainer, message, new ImageLoadingListener.Impl() {
                @Override
                public void onLoadCompleted(ImageView v, Drawable drawable) {
                    handleImageLoadedEvent();
                }
            });

        } else {
            // Ordinary images hide the emoji container and show image_content only when a
            // thumbnail URL is present. Passing true loads the thumbnail rather than the original.
            gifContainer.setVisibility(View.GONE);

            if (message.getThumbnail_url() != null && !"".equals(message.getThumbnail_url())) {
                image_content.setVisibility(View.VISIBLE);
                ConversationCacheUtil.showImageMessageView(context, message, image_content, true, //显示缩略图，而非原图.
                        new ImageLoadingListener.Impl() {
                            @Override
                            public void onLoadCompleted(ImageView v, Drawable drawable) {
                                handleImageLoadedEvent();
                            }
                        });
            } else {
                image_content.setVisibility(View.GONE);
            }

        }


        // The detail view opens only when there is a preview URL or a wrapped emoji. Otherwise the
        // click handler is cleared here.
        if (!TextUtils.isEmpty(message.getOpen_preview_url()) || message.getWrappedEmoji() != null) {
            image_click_area.setOnClickListener(view -> {
                handleImageDetailEvent(message);
            });
        } else {
            image_click_area.setOnClickListener(null);
        }

        // The long-press listener is set on every bind, whatever the message type, and uses the
        // context of the pressed view.
        image_click_area.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return handleLongClickEvent(v.getContext(), position, message);
            }
        });

        // 加载消息顶部提示消息
        this.displayMessageDescriptHeader(mx_message_descript_header, position, data);

        setSelectedView(imgbtn_message_selected, forwardView, selectable);
        // The flag is reloaded from the message's forward state so a reused row does not keep the
        // last message's selection.
        isselected = data.get(position).isForward();
        forwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isselected = !isselected;
                imgbtn_message_selected.setSelected(isselected);
                mOnselectedListener.onSelect(isselected);
            }
        });

        // Hidden on every bind and shown again only for a group creator whose conversation has
        // owner receipts enabled.
        mx_message_read_marker.setVisibility(View.GONE);

        if (isMutiUser() && isGroupCreator()
                && ChatController.getInstance()
                .ConversationOwnerReceiptEnable()) {

            displayGroupReceiptView(context, mx_message_read_marker, message);

        }

    }

    /**
     * 根据默认比例计算图片大小
     */
    private int[] getImageSizeByDefault(Bitmap bitmap, int defaultsize) {
        // Scales so the longer side equals defaultsize while keeping the aspect ratio. A 400x200
        // bitmap with defaultsize 200 gives rate 0.5 and returns {200, 100}. A 100x300 bitmap
        // gives rate 2/3 and {66, 200} after truncation, and squares take the width branch.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float rate = 1.0f;
        if (width >= height) {
            rate = (float) defaultsize / (float) width;
        } else {
            rate = (float) defaultsize / (float) height;
        }
        width = (int) (width * rate);
        height = (int) (height * rate);

        return new int[]{width, height};
    }

    @Override
    public void setImgbtnView(Boolean show, Boolean selected) {
        // The selected state is updated only when show is true. When it is false, the button is
        // left unchanged.
        if (show) {
            imgbtn_message_selected.setSelected(selected);
        }
    }

    @Override
    public void setOnSelectedListener(BaseViewHolder.OnSelectedListener onSelectedListener) {
        // Replaces any earlier listener. The forward-click handler in init reads this field when
        // the tap happens, not when it is bound.
        this.mOnselectedListener = onSelectedListener;
    }

    private void markMultiConversationMessage(Context context, ConversationMessage message) {
        // The numeric message id is turned into a string for the group mark-read call, and null is
        // passed as its third argument.
        ChatController.getInstance().markReadMultiConversationMessage(context, String.valueOf(message.getMessage_id()), null);
    }
}
