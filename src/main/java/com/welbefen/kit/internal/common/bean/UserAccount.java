package com.welbefen.kit.internal.common.bean;

import java.io.Serializable;

/**
 * The signed-in account and the identity (network membership) it currently acts as.
 */
public class UserAccount implements Serializable {

    private int account_id;
    private String login_name;
    private UserIdentity currentIdentity;

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public UserIdentity getCurrentIdentity() {
        return currentIdentity;
    }

    public void setCurrentIdentity(UserIdentity currentIdentity) {
        this.currentIdentity = currentIdentity;
    }
}
