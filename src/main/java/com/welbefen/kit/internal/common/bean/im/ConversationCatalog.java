package com.welbefen.kit.internal.common.bean.im;

import java.io.Serializable;

/**
 * A category that conversations are filed under (the server's "category" reference).
 */
public class ConversationCatalog implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
