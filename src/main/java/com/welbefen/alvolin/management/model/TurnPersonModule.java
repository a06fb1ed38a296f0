package com.welbefen.alvolin.management.model;

import java.io.Serializable;

/**
 * One person that a dispatch command can be turned over to, an entry of getTurnUsers. roleid is
 * sent back as arriversroleid. Returned through an Intent extra, hence Serializable.
 */
public class TurnPersonModule implements Serializable {

    private String userid;
    private String username;
    private String roleid;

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

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }
}
