package com.welbefen.kit.internal.common.bean.circle;

import java.io.Serializable;

/**
 * One stored version of an image attachment; resolution reads "WIDTHxHEIGHT", e.g. "640x480".
 */
public class AttachmentVersionPo implements Serializable {

    private String resolution;

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
