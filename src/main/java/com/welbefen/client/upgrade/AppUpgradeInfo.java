/*
 * fastjson fills the snake_case fields through these setters, and UpgradeService counts the reply
 * as an upgrade only when version_code exceeds the running versionCode.
 */
package com.welbefen.client.upgrade;

import java.io.Serializable;

/**
 * The newest client version the server reports (fastjson bean).
 */
public class AppUpgradeInfo implements Serializable {

    /**
     * If the reply omits version_code it stays 0, which is not newer than any positive
     * versionCode.
     */
    private int version_code;
    private String version_name;
    private String upgrade_url;

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getUpgrade_url() {
        return upgrade_url;
    }

    public void setUpgrade_url(String upgrade_url) {
        this.upgrade_url = upgrade_url;
    }
}
