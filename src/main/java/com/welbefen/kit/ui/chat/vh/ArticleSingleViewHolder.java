/*
 * Abstract row holder for an article message with one article; a subclass draws the row.
 */
package com.welbefen.kit.ui.chat.vh;

import android.content.Context;

import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.im.adapter.vh.BaseViewHolder;

import java.util.List;

/**
 * Row of an article message with one article.
 */
public abstract class ArticleSingleViewHolder extends BaseViewHolder {

    /**
     * Gets the whole message list and a position rather than a single message.
     */
    public abstract void init(Context context, int position, List<ConversationMessage> messages);
}
