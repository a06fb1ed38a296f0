package com.welbefen.kit.internal.common.bean.circle;

import java.io.Serializable;

/**
 * A work-circle thread post; the thread screen opens the post it is given.
 */
public class MessagePO implements Serializable {

    private MessageItemPO messageItemPO;

    public MessageItemPO getMessageItemPO() {
        return messageItemPO;
    }

    public void setMessageItemPO(MessageItemPO messageItemPO) {
        this.messageItemPO = messageItemPO;
    }
}
