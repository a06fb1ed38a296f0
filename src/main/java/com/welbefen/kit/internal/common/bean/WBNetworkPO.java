package com.welbefen.kit.internal.common.bean;

import java.io.Serializable;

/**
 * A network (company) the account belongs to, with the id of the account's identity in it.
 */
public class WBNetworkPO implements Serializable {

    private int id;
    private String name;
    private boolean is_external;
    private int with_user_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIs_external(boolean is_external) {
        this.is_external = is_external;
    }

    public void setWith_user_id(int with_user_id) {
        this.with_user_id = with_user_id;
    }
}
