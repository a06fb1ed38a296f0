package com.welbefen.alvolin.common;

/**
 * Server clock from systemData/getTime, "yyyy-MM-dd HH:mm:ss", shown as it comes.
 */
public class ServerTime {

    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
