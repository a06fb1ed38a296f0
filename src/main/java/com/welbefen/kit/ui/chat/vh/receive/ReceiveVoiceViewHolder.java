package com.welbefen.kit.ui.chat.vh.receive;

import android.content.Context;

import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.im.adapter.vh.ReceiveBaseViewHolder;
import com.welbefen.kit.ui.chat.PlayVoiceEngine;

import java.util.List;

/**
 * Row of a received voice message. MXChatMessageInterceptor supplies the instance.
 */
public abstract class ReceiveVoiceViewHolder extends ReceiveBaseViewHolder {

    protected PlayVoiceEngine playVoiceEngine;

    /** The list's voice player, which plays one voice message at a time. */
    public void setPlayVoiceEngine(PlayVoiceEngine playVoiceEngine) {
        this.playVoiceEngine = playVoiceEngine;
    }

    public abstract void init(Context context, int position, List<ConversationMessage> messages, Boolean isShowSelectBox);
}
