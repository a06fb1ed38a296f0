package com.welbefen.kit.ui.chat.vh.receive;

import android.content.Context;

import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.im.adapter.vh.ReceiveBaseViewHolder;

import java.util.List;

/**
 * Row of a received file no longer available message. MXChatMessageInterceptor supplies the instance.
 */
public abstract class ReceiveNoFileViewHolder extends ReceiveBaseViewHolder {

    public abstract void init(Context context, int position, List<ConversationMessage> messages, Boolean isShowSelectBox);
}
