package com.welbefen.kit.ui.chat.vh;

import android.content.Context;

import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.im.adapter.vh.BaseViewHolder;

import java.util.List;

/**
 * Row of a notification message; newMarkId is the id of the first new message, which gets a "new messages" mark.
 */
public abstract class NotificationMessageViewHolder extends BaseViewHolder {

    public abstract void init(Context context, int newMarkId, int position, List<ConversationMessage> messages);
}
