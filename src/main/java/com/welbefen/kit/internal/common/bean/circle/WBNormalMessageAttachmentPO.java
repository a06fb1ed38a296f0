package com.welbefen.kit.internal.common.bean.circle;

import java.io.Serializable;

/**
 * An attachment of a work-circle message; id is the server file id.
 */
public class WBNormalMessageAttachmentPO implements Serializable {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
