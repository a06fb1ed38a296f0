/*
 * Abstract row holder for a recalled message; a subclass draws the row.
 */
package com.welbefen.kit.ui.chat.vh;

import android.content.Context;

import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.im.adapter.vh.BaseViewHolder;

import java.util.List;

/**
 * Row of a recalled message.
 */
public abstract class RevokedMessageViewHolder extends BaseViewHolder {

    /**
     * Unlike the send and receive rows, takes no select-box flag.
     */
    public abstract void init(Context context, int position, List<ConversationMessage> messages);
}
