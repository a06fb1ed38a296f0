package com.welbefen.kit.internal.common.bean.circle;

import java.io.Serializable;

/**
 * The text body of a work-circle post; plain is the text without markup.
 */
public class MessageBodyPO implements Serializable {

    private String plain;

    public String getPlain() {
        return plain;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }
}
