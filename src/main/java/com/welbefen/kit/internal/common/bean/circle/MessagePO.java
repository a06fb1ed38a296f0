/*
 * Serializable wrapper that pairs a post's content (MessageItemPO) with its MessageType and its
 * GroupPO; all three start null and are set independently.
 */
package com.welbefen.kit.internal.common.bean.circle;

import com.welbefen.kit.internal.common.bean.GroupPO;

import java.io.Serializable;

/**
 * A work-circle thread post; the thread screen opens the post it is given.
 */
public class MessagePO implements Serializable {

    private MessageItemPO messageItemPO;
    /**
     * Null until setType is called, so a switch on it before then throws NullPointerException.
     */
    private MessageType type;
    private GroupPO groupPO;

    public MessageItemPO getMessageItemPO() {
        return messageItemPO;
    }

    public void setMessageItemPO(MessageItemPO messageItemPO) {
        this.messageItemPO = messageItemPO;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public GroupPO getGroupPO() {
        return groupPO;
    }

    public void setGroupPO(GroupPO groupPO) {
        this.groupPO = groupPO;
    }
}
