package com.welbefen.alvolin.workorder.model;

import java.io.Serializable;

/**
 * A branch leader (workOrder/branchLeaderList); passed back from the chooser as the "leaderModel" extra.
 */
public class LeaderModel implements Serializable {
    private String userid;
    private String name;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
