package com.welbefen.kit.ui.chat.vh;

import android.content.Context;

import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.im.adapter.vh.BaseViewHolder;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Row of a system notice.
 */
public abstract class SystemMessageViewHolder extends BaseViewHolder {

    /** A notice holding a number of five or more digits (e.g. a meeting number). */
    protected static final Pattern FIVE_NUMBER = Pattern.compile("(?s).*\\d{5,}.*");

    public abstract void init(Context context, int position, List<ConversationMessage> messages);
}
