package com.welbefen.alvolin.management.model;

import java.io.Serializable;

/**
 * One person that a task can be assigned to, an entry of getAssignUsers. Returned to the caller
 * through an Intent extra, hence Serializable.
 */
public class AssignPersonModule implements Serializable {

    private String userid;
    private String username;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
