package com.welbefen.kit.internal.common.bean.circle;

import java.io.Serializable;

/**
 * The item of a work-circle post that identifies its thread.
 */
public class MessageItemPO implements Serializable {

    private int thread_id;

    public int getThread_id() {
        return thread_id;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }
}
