// Stand-in for the AMap track SDK's AddTerminalResponse, which no registry serves: the new terminal's id.
package com.amap.api.track.query.model;

public class AddTerminalResponse {
    private final long tid;

    public AddTerminalResponse(long tid) {
        this.tid = tid;
    }

    public boolean isSuccess() {
        return true;
    }

    public long getTid() {
        return tid;
    }

    public String getErrorMsg() {
        return "";
    }
}
