package com.welbefen.kit.api.bean;

import java.io.Serializable;

/** An emoji pack as a product of the points store: its shelf state (3 = off the shelf) and price in points. */
public class EmojiProduction implements Serializable {

    private int groupState;
    private int integral;

    public int getGroupState() {
        return groupState;
    }

    public void setGroupState(int groupState) {
        this.groupState = groupState;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
