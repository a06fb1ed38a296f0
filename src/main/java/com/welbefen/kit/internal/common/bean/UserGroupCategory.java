/*
 * Holds one category with its id, name, two type fields and the ids of the groups filed under it;
 * only id and groups can be read back.
 */
package com.welbefen.kit.internal.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A category of the groups an identity shows, with the ids of its groups.
 */
public class UserGroupCategory implements Serializable {

    private int id;
    private String name;
    private int category_type;
    private String type;
    private List<String> groups = new ArrayList<String>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory_type(int category_type) {
        this.category_type = category_type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Starts empty and is returned live, so callers add group ids to it directly.
     */
    public List<String> getGroups() {
        return groups;
    }
}
