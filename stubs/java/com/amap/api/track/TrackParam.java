// Stand-in for the AMap track SDK's TrackParam, which no registry serves: which service, terminal and track to
// record into.
package com.amap.api.track;

public class TrackParam {
    final long sid;
    final long tid;
    long trackId;

    public TrackParam(long sid, long tid) {
        this.sid = sid;
        this.tid = tid;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }
}
