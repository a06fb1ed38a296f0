/*
 * Serializable pair of watermark flags for a network, both false until set; the class does not tie
 * "exists" and "enabled" together, so callers must read each flag on its own.
 */
package com.welbefen.kit.internal.common.bean;

import java.io.Serializable;

/**
 * Settings a network gives its members, cached per account and network.
 */
public class WBNetWorkPreferences implements Serializable {

    private boolean water_mark_exist;
    private boolean water_mark_enabled;

    public boolean isWater_mark_exist() {
        return water_mark_exist;
    }

    public void setWater_mark_exist(boolean water_mark_exist) {
        this.water_mark_exist = water_mark_exist;
    }

    public boolean isWater_mark_enabled() {
        return water_mark_enabled;
    }

    public void setWater_mark_enabled(boolean water_mark_enabled) {
        this.water_mark_enabled = water_mark_enabled;
    }
}
