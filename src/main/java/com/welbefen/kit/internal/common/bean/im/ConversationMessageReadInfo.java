package com.welbefen.kit.internal.common.bean.im;

import java.io.Serializable;
import java.util.List;

/**
 * Who has read one sent message: the readers as [person id, read time (s)] pairs and the ids of
 * those who have not.
 */
public class ConversationMessageReadInfo implements Serializable {

    private int message_id;
    private List<List<Integer>> read;
    private List<Integer> unread;
    private int readCount;
    private int unreadCount;

    public int getMessage_id() {
        return message_id;
    }

    public List<List<Integer>> getRead() {
        return read;
    }

    public List<Integer> getUnread() {
        return unread;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public void setRead(List<List<Integer>> read) {
        this.read = read;
    }

    public void setUnread(List<Integer> unread) {
        this.unread = unread;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
