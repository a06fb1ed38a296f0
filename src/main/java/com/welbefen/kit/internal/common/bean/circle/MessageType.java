package com.welbefen.kit.internal.common.bean.circle;

/**
 * The kind of a work-circle thread post.
 */
public enum MessageType {
    MESSAGE_TYPE_TEXT,
    MESSAGE_TYPE_ACTIVITY,
    MESSAGE_TYPE_POLL,
    MESSAGE_TYPE_TASK,
    MESSAGE_TYPE_ANNOUCEMENT
}
