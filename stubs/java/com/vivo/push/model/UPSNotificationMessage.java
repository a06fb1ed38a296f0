// Stand-in for the vivo push SDK's UPSNotificationMessage, which no registry serves.
package com.vivo.push.model;

public class UPSNotificationMessage {

    private String skipContent;
    private long msgId;

    public String getSkipContent() {
        return skipContent;
    }

    public long getMsgId() {
        return msgId;
    }
}
