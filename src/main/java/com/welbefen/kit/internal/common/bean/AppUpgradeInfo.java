package com.welbefen.kit.internal.common.bean;

import java.io.Serializable;

/**
 * A new version of a web app (zip package) offered by the server: the full package URL, for a
 * smart upgrade also a patch URL against the installed package, and the MD5 fingerprint of the
 * new package.
 */
public class AppUpgradeInfo implements Serializable {

    private String  app_id;
    private int     version_code;
    private boolean smartUpgrade;
    private String  smart_url;
    private String  upgrade_url;
    private String  fingerprint;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public boolean isSmartUpgrade() {
        return smartUpgrade;
    }

    public void setSmartUpgrade(boolean smartUpgrade) {
        this.smartUpgrade = smartUpgrade;
    }

    public String getSmart_url() {
        return smart_url;
    }

    public void setSmart_url(String smart_url) {
        this.smart_url = smart_url;
    }

    public String getUpgrade_url() {
        return upgrade_url;
    }

    public void setUpgrade_url(String upgrade_url) {
        this.upgrade_url = upgrade_url;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }
}
