package com.welbefen.kit.internal.common.bean.circle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An attribute of a work-circle post that lists people (e.g. those who follow it) by person id.
 */
public class MessageAttributePO implements Serializable {

    private List<String> ids = new ArrayList<String>();

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
