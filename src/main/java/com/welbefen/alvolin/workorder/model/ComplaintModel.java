package com.welbefen.alvolin.workorder.model;

import java.io.Serializable;

/**
 * A person a work order can be transferred to (gridman lists); passed between screens as an extra.
 */
public class ComplaintModel implements Serializable {
    private String userid;
    private String alias;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
