// Stand-in for the AMap track SDK's QueryTerminalResponse, which no registry serves: whether the terminal
// exists, and its id.
package com.amap.api.track.query.model;

public class QueryTerminalResponse {
    private final long tid;

    /** tid 0 means no such terminal. */
    public QueryTerminalResponse(long tid) {
        this.tid = tid;
    }

    public boolean isSuccess() {
        return true;
    }

    public boolean isTerminalExist() {
        return tid != 0;
    }

    public long getTid() {
        return tid;
    }

    public String getErrorMsg() {
        return "";
    }
}
