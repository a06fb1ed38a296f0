package com.welbefen.kit.internal.common.bean.circle;

import java.io.Serializable;

/**
 * The event, poll, task or announcement a work-circle post carries, known by its title.
 */
public class MessageVO implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
