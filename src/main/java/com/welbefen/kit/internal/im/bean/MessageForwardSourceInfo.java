package com.welbefen.kit.internal.im.bean;

import java.io.Serializable;

/**
 * Where forwarded messages came from: a group chat or not.
 */
public class MessageForwardSourceInfo implements Serializable {

    private boolean multi;

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }
}
