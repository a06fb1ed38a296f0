package com.welbefen.kit.internal.im.adapter.messageforward.plugin.base;

import com.chad.library.adapter.base.BaseViewHolder;
import com.welbefen.kit.internal.im.adapter.messageforward.MessageForwardDetailAdapter;
import com.welbefen.kit.internal.im.adapter.messageforward.MessageForwardMultipleItem;

/**
 * What a plugin gets to draw its row: the adapter, the row's item and its holder.
 */
public class DefaultPluginDataWrapper {

    public final MessageForwardDetailAdapter adapter;
    public final MessageForwardMultipleItem item;
    public final BaseViewHolder holder;

    public DefaultPluginDataWrapper(MessageForwardDetailAdapter adapter, MessageForwardMultipleItem item,
                                    BaseViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }
}
