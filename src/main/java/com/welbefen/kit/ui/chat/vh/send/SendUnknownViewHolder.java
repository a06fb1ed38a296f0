package com.welbefen.kit.ui.chat.vh.send;

import android.content.Context;

import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.im.adapter.vh.SendBaseViewHolder;

import java.util.List;

/**
 * Row of a sent message of an unsupported type message. MXChatMessageInterceptor supplies the instance.
 */
public abstract class SendUnknownViewHolder extends SendBaseViewHolder {

    public abstract void init(Context context, int position, List<ConversationMessage> messages, Boolean isShowSelectBox);
}
