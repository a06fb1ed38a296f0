package com.welbefen.kit.ui.chat.vh.send;

import android.content.Context;

import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.im.adapter.vh.SendBaseViewHolder;
import com.welbefen.kit.ui.chat.PlayVoiceEngine;

import java.util.List;

/**
 * Row of a sent voice message. MXChatMessageInterceptor supplies the instance.
 */
public abstract class SendVoiceViewHolder extends SendBaseViewHolder {

    protected PlayVoiceEngine playVoiceEngine;

    /** The list's voice player, which plays one voice message at a time. */
    public void setPlayVoiceEngine(PlayVoiceEngine playVoiceEngine) {
        this.playVoiceEngine = playVoiceEngine;
    }

    public abstract void init(Context context, int position, List<ConversationMessage> messages, Boolean isShowSelectBox);
}
