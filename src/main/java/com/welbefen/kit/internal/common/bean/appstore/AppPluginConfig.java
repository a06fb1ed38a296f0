/*
 * Serializable per-app settings for the web container, keyed by appID: launch URL and base path,
 * four hide flags (option menu, toolbar, title, progress bar), nav bar and pop-up menu colors, a
 * header config string, and orientation and zoom switches. Every field is a plain getter/setter
 * pair with no checks and no defaults beyond Java's.
 */
package com.welbefen.kit.internal.common.bean.appstore;

import java.io.Serializable;

/**
 * How the web container shows one app: its launch URL, base path and which bars to hide.
 */
public class AppPluginConfig implements Serializable {

    /**
     * No check ties appID to launchUrl or appBasePath; each is set on its own and stays null until
     * set.
     */
    private String appID;
    private String launchUrl;
    private String appBasePath;
    /**
     * The four hide flags start false, so nothing is asked to be hidden unless a setter sets the
     * flag true.
     */
    private boolean hideOptionMenu;
    private boolean hideToolbar;
    private boolean hideWebViewTitle;
    private boolean hideProgressbar;
    /**
     * Colors are held as raw strings; this class neither parses nor validates them.
     */
    private String navBarColor;
    /**
     * Kept as an opaque string; this class passes it through without reading its content.
     */
    private String initHeaderConfig;
    private String popUpMenuBgColor;
    /**
     * Both switches start false until their setters are called.
     */
    private boolean autoScreenOrientation;
    private boolean enableZoom;

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public void setLaunchUrl(String launchUrl) {
        this.launchUrl = launchUrl;
    }

    public String getAppBasePath() {
        return appBasePath;
    }

    public void setAppBasePath(String appBasePath) {
        this.appBasePath = appBasePath;
    }

    public boolean isHideOptionMenu() {
        return hideOptionMenu;
    }

    public void setHideOptionMenu(boolean hideOptionMenu) {
        this.hideOptionMenu = hideOptionMenu;
    }

    public boolean isHideToolbar() {
        return hideToolbar;
    }

    public void setHideToolbar(boolean hideToolbar) {
        this.hideToolbar = hideToolbar;
    }

    public boolean isHideWebViewTitle() {
        return hideWebViewTitle;
    }

    public void setHideWebViewTitle(boolean hideWebViewTitle) {
        this.hideWebViewTitle = hideWebViewTitle;
    }

    public boolean isHideProgressbar() {
        return hideProgressbar;
    }

    public void setHideProgressbar(boolean hideProgressbar) {
        this.hideProgressbar = hideProgressbar;
    }

    public String getNavBarColor() {
        return navBarColor;
    }

    public void setNavBarColor(String navBarColor) {
        this.navBarColor = navBarColor;
    }

    public String getInitHeaderConfig() {
        return initHeaderConfig;
    }

    public void setInitHeaderConfig(String initHeaderConfig) {
        this.initHeaderConfig = initHeaderConfig;
    }

    public String getPopUpMenuBgColor() {
        return popUpMenuBgColor;
    }

    public void setPopUpMenuBgColor(String popUpMenuBgColor) {
        this.popUpMenuBgColor = popUpMenuBgColor;
    }

    public boolean isAutoScreenOrientation() {
        return autoScreenOrientation;
    }

    public void setAutoScreenOrientation(boolean autoScreenOrientation) {
        this.autoScreenOrientation = autoScreenOrientation;
    }

    public boolean isEnableZoom() {
        return enableZoom;
    }

    public void setEnableZoom(boolean enableZoom) {
        this.enableZoom = enableZoom;
    }
}
