package com.welbefen.kit.internal.im.adapter.vh;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.bean.im.ConversationMessageReadInfo;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.internal.common.util.SystemDateUtils;
import com.welbefen.kit.internal.common.view.SpannableTextView;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;
import com.welbefen.kit.internal.im.adapter.SecretChatTimerQueue;
import com.welbefen.kit.internal.im.adapter.SecretChatTimerViewUpdate;
import com.welbefen.kit.ui.chat.internal.MessageReadMarker;
import com.welbefen.kit.ui.widget.MXVariableTextView;
import com.welbefen.kit.ui.widget.skin.MXThemeSkinPreferenceUtil;
import com.welbefen.kit.utils.ResourceUtil;
import com.welbefen.kit.utils.logutils.MXLog;

import java.util.List;

/**
 * Base of the chat message rows: the settings the message list passes to every row, and the
 * shared pieces of a bubble (time header, avatar, sender name, forward checkbox, read marker,
 * secret-chat count-down). User actions are passed to the chat screen as messages on the view
 * event handler (what = one of the EVENT_* codes; 102 opens a combined forward).
 */
public abstract class BaseViewHolder {

    /** arg1 = position, obj = message. */
    private static final int EVENT_LONG_CLICK = 100;
    /** arg1 = position. */
    private static final int EVENT_RESEND = 101;
    /** arg1 = position. */
    private static final int EVENT_SHARE_LINK = 103;
    /** obj = message. */
    private static final int EVENT_IMAGE_DETAIL = 104;
    private static final int EVENT_IMAGE_LOADED = 105;
    /** arg1 = position, obj = {menu kind, file action}. */
    private static final int EVENT_FILE_CLICK = 106;
    /** obj = name to mention. */
    private static final int EVENT_AT = 107;

    /** Messages further apart than this get their own time header. */
    private static final long HEADER_GAP = 5 * 60 * 1000;

    /**
     * Told when the row's forward checkbox is ticked or unticked.
     */
    public interface OnSelectedListener {
        void onSelect(Boolean isSelected);
    }

    protected OnSelectedListener mOnselectedListener;
    protected Handler viewEventHandler;
    /** The current user's avatar, shown on sent messages. */
    protected String mAvatarUrl;

    private boolean isOCUConversation;
    private int directToUserId;
    private boolean needSenderName;
    private int personCountExcludeSent;
    private boolean groupCreator;
    private ImageButton selectButton;

    public abstract View createCurrentView(Context context);

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mOnselectedListener = listener;
    }

    public void setViewEventHandler(Handler handler) {
        this.viewEventHandler = handler;
    }

    public void setOCUConversation(boolean isOCUConversation) {
        this.isOCUConversation = isOCUConversation;
    }

    public void setDirect_to_user_id(int directToUserId) {
        this.directToUserId = directToUserId;
    }

    /** Set for group chats: the rows then show sender names. */
    public void setNeedSenderName(boolean needSenderName) {
        this.needSenderName = needSenderName;
    }

    public void setPersonCountExcludeSent(int personCountExcludeSent) {
        this.personCountExcludeSent = personCountExcludeSent;
    }

    public void setGroupCreator(boolean groupCreator) {
        this.groupCreator = groupCreator;
    }

    /**
     * Reads the current user's avatar again (after it changed).
     */
    public void reLoadAvatarUrl() {
        UserAccount user = MXCacheManager.getInstance().getCurrentUser();
        if (user == null || user.getCurrentIdentity() == null) {
            mAvatarUrl = null;
            return;
        }
        CachePerson me = MXPersonCacheHolder.getInstance().getCachePersonByID(
                MXKit.getInstance().getApplicationContext(), user.getCurrentIdentity().getId());
        mAvatarUrl = me == null ? null : me.getAvatar_url();
    }

    /**
     * Shows the forward checkbox ticked or not, when the checkboxes are shown.
     */
    public void setImgbtnView(Boolean visible, Boolean isSelect) {
        if (Boolean.TRUE.equals(visible) && selectButton != null) {
            selectButton.setSelected(Boolean.TRUE.equals(isSelect));
        }
    }

    protected boolean isMutiUser() {
        return needSenderName;
    }

    protected boolean isGroupCreator() {
        return groupCreator;
    }

    protected void onImageButtonCreated(ImageButton button) {
        this.selectButton = button;
    }

    /**
     * Shows the message time above the row when it is the first row or comes more than five
     * minutes after the one before.
     */
    protected void displayMessageDescriptHeader(LinearLayout header, int position, List<ConversationMessage> messages) {
        header.removeAllViews();
        long time = messageTime(messages.get(position));
        boolean show = position == 0
                || Math.abs(time - messageTime(messages.get(position - 1))) > HEADER_GAP;
        if (!show || time <= 0) {
            header.setVisibility(View.GONE);
            return;
        }
        TextView text = new TextView(header.getContext());
        text.setText(SystemDateUtils.formateTime(header.getContext(), time));
        text.setTextColor(Color.GRAY);
        text.setGravity(Gravity.CENTER);
        header.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        header.setVisibility(View.VISIBLE);
    }

    private static long messageTime(ConversationMessage message) {
        String createdAt = message.getCreated_at();
        if (TextUtils.isEmpty(createdAt)) {
            return 0;
        }
        if (TextUtils.isDigitsOnly(createdAt)) {
            return Long.parseLong(createdAt);
        }
        return SystemDateUtils.fromDateStringFormatToLong(createdAt);
    }

    /**
     * Shows or hides the forward checkbox and the click area over the row that toggles it.
     */
    protected void setSelectedView(ImageButton button, View forwardView, Boolean show) {
        this.selectButton = button;
        int visibility = Boolean.TRUE.equals(show) ? View.VISIBLE : View.GONE;
        button.setVisibility(visibility);
        forwardView.setVisibility(visibility);
    }

    protected boolean handleLongClickEvent(Context context, int position, ConversationMessage message) {
        return fire(EVENT_LONG_CLICK, position, message);
    }

    protected void handleResendEvent(int position) {
        fire(EVENT_RESEND, position, null);
    }

    protected void handleShareLinkEvent(int position) {
        fire(EVENT_SHARE_LINK, position, null);
    }

    protected void handleImageDetailEvent(ConversationMessage message) {
        fire(EVENT_IMAGE_DETAIL, 0, message);
    }

    protected void handleImageLoadedEvent() {
        fire(EVENT_IMAGE_LOADED, 0, null);
    }

    protected void handleFileClickEvent(int position, int menuKind, int fileAction) {
        fire(EVENT_FILE_CLICK, position, new int[]{menuKind, fileAction});
    }

    /**
     * Long press on a sender's avatar: mention that person in the input.
     */
    protected boolean handleAtEvent(Context context, String name) {
        return fire(EVENT_AT, 0, name);
    }

    private boolean fire(int what, int position, Object obj) {
        if (viewEventHandler == null) {
            return false;
        }
        Message message = viewEventHandler.obtainMessage(what, position, 0, obj);
        viewEventHandler.sendMessage(message);
        return true;
    }

    protected void displayUserAvatar(ImageView avatar, String url, int position) {
        if (TextUtils.isEmpty(url)) {
            avatar.setImageResource(R.drawable.mx_default_icon_avatar);
            return;
        }
        ImageLoader.getInstance().displayImage(MXUrlUtils.inspectUrl(url), avatar);
    }

    /**
     * The sender's name is shown in group chats only.
     */
    protected void displayUserName(TextView nameView, String name) {
        if (needSenderName && !isOCUConversation) {
            nameView.setText(name);
            nameView.setVisibility(View.VISIBLE);
        } else {
            nameView.setVisibility(View.GONE);
        }
    }

    /**
     * A sender missing from the person cache is shown with the default avatar and no name.
     */
    protected void checkNullSender(Context context, CachePerson person, int senderId, int conversationId) {
        if (person == null) {
            MXLog.i("BaseViewHolder", "sender " + senderId + " of conversation " + conversationId + " not cached");
        }
    }

    /**
     * Marks a received message read once it has been shown.
     */
    protected void markReadMessage(Context context, ConversationMessage message) {
        if (!message.isUnread() || message.getSender_id() == message.getCurrent_user_id()) {
            return;
        }
        message.setUnread(false);
        MessageReadMarker.getInstance().doMarkRead(context, message.isSecretChat(),
                String.valueOf(message.getMessage_id()), false);
    }

    /**
     * Shows the time a read secret message has left before it is destroyed.
     */
    protected void secretChatTimeStart(Context context, ConversationMessage message, MXVariableTextView timeView) {
        SecretChatTimerViewUpdate.getInstance().startUpdate(message.getMessage_id(), timeView);
        long destroyTime = "voice_file".equals(message.getMessage_type())
                ? message.getDuration() * 1000L
                + ResourceUtil.getConfInt(context, "mx_secret_chat_default_msg_destory_time", 0)
                : SecretChatTimerQueue.getDestroyTime(message.getBody_text());
        long left = destroyTime - (System.currentTimeMillis() - message.getMarkReadTime());
        SecretChatTimerViewUpdate.getInstance().updateTime(context, message.getMessage_id(), left);
    }

    protected void secretChatTimeStop(ConversationMessage message, MXVariableTextView timeView) {
        SecretChatTimerViewUpdate.getInstance().stopUpdate(message.getMessage_id(), timeView);
        timeView.setVisibility(View.GONE);
    }

    /**
     * The receipt of a group message: how many have read it once that is known (a tap then opens
     * who has), else read by everybody or not yet.
     */
    protected void displayGroupReceiptView(Context context, MXVariableTextView marker, ConversationMessage message) {
        if (personCountExcludeSent <= 0) {
            marker.setVisibility(View.GONE);
            return;
        }
        ConversationMessageReadInfo info = MessageReadMarker.getInstance().getReadInfo(message.getMessage_id());
        showReadMarker(context, marker, info == null ? message.isUnread() : info.getUnreadCount() > 0);
        marker.setOnClickListener(null);
        if (info != null) {
            if (info.getUnreadCount() > 0 && info.getReadCount() > 0) {
                marker.setText(context.getString(R.string.mx_message_receipts_details_read_count, info.getReadCount()));
            }
            marker.setOnClickListener(v -> MessageReadMarker.getInstance().openReceipt(v.getContext(), message));
        }
    }

    private void showReadMarker(Context context, TextView marker, boolean unread) {
        if (unread) {
            marker.setText(R.string.mx_message_unread);
            marker.setTextColor(Color.parseColor(MXThemeSkinPreferenceUtil.getCurrentThemeColor(context)));
        } else {
            marker.setText(R.string.mx_message_read);
            marker.setTextColor(context.getResources().getColor(R.color.mx_message_marker_read_text_color));
        }
        marker.setVisibility(View.VISIBLE);
    }

    /**
     * Sent messages of single chats that reached the server show whether they were read.
     */
    protected boolean needShowUnreadMarker(ConversationMessage message) {
        return !isOCUConversation && !needSenderName
                && message.getMessageSendState() == 0 && !message.isSecretChat();
    }

    /**
     * Long text ends in "..." at the view's line limit.
     */
    protected void handleEndEllipsize(SpannableTextView textView) {
        textView.setMaxLines(3);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }
}
