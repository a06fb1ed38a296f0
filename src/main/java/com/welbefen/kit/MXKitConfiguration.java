/*
 * Holds the kit's settings in a single object that the nested Builder writes into and build()
 * returns, so a Builder call made after build() still changes that same object. The server and
 * push hosts and the VPN algorithm can be swapped later through the switch methods. The folder
 * paths stay null until initAPPDataDir has run with a Context, so it must come before any folder
 * getter is used. Without builder calls the defaults are the "password" grant type, 30-second
 * connect and socket timeouts, an 8 KiB buffer and redirects allowed.
 */
package com.welbefen.kit;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * The kit's settings, built once by the app (MXKitConfiguration.Builder): the kit server and push
 * server (switchable at runtime), the data folders, HTTP client limits, the OAuth2 client and the
 * feature switches.
 */
public class MXKitConfiguration {

    private String  serverHost;
    private String  pushServerHost;
    private String  vpnServerHost;
    private int     vpnAlgorithm;
    private String  sdCardCacheFolder;
    private String  downloadFileRoot;
    private String  appClientId;
    /**
     * No Builder method sets this, so getGrantType always returns "password".
     */
    private String  grantType        = "password";
    /**
     * In milliseconds: 30 * 1000 = 30000, which is 30 seconds. sotimeout below uses the same value
     * for the socket timeout.
     */
    private int     conntimeout      = 30 * 1000;
    private int     sotimeout        = 30 * 1000;
    /**
     * 8 * 1024 = 8192 bytes.
     */
    private int     buffsize         = 8 * 1024;
    private boolean supportredirect  = true;
    /**
     * Held as a float, but setGalleryImageCompress takes an int, so the builder only ever stores
     * whole numbers here.
     */
    private float   galleryImageCompress;
    private boolean saveCameraPictureEnable;
    private boolean contactOcu;
    private boolean contactCompany;
    private boolean contactMultiChat;
    private boolean contactVip;
    /**
     * Stored as the builder gives it and never read or changed in this class.
     */
    private String  encryptCellphone;
    private boolean appForceRefresh;
    private boolean waterMarkEnable;
    private boolean fileDownloadForbidden;
    private boolean callShowDefalut;
    private boolean appCenterAddButton;
    private boolean syncPersonalContactAll;
    private boolean hiddenPhoneNumber;
    private boolean circleShowAllLikePerson;
    private boolean bannerShow;
    private long    appCenterAutoDownMaxSize;
    private boolean videoWidgetIconDisplay;

    /**
     * Derived paths, filled only by initAPPDataDir and null before it runs.
     */
    private String appRomCache;
    private String sdCardFolder;
    private String cacheRoot;
    private String skinFolder;
    private String cameraroot;
    private String imageEnginePath;

    /**
     * Private, so instances come only from Builder.
     */
    private MXKitConfiguration() {
    }

    /**
     * Works out the data folders and creates them: the app's private folder (with databases/), and
     * on external storage the kit folder with its cache, skins, camera pictures and image cache.
     */
    public void initAPPDataDir(Context context) {
        appRomCache = context.getApplicationInfo().dataDir;
        // getExternalFilesDir returns null when external storage is not available. The next line
        // then falls back to the internal files folder.
        File external = context.getExternalFilesDir(null);
        File root = external != null ? external : context.getFilesDir();
        // A null or empty sdCardCacheFolder falls back to the package name. For example, with root
        // R and package p, the folders are R/p, R/p/cache, R/p/cache/skin/, R/p/camera and
        // R/p/cache/images.
        String folder = TextUtils.isEmpty(sdCardCacheFolder) ? context.getPackageName() : sdCardCacheFolder;
        sdCardFolder = new File(root, folder).getAbsolutePath();
        cacheRoot = sdCardFolder + File.separator + "cache";
        // The trailing separator lets callers append a file name directly.
        skinFolder = cacheRoot + File.separator + "skin" + File.separator;
        cameraroot = sdCardFolder + File.separator + "camera";
        imageEnginePath = cacheRoot + File.separator + "images";
        // mkdirs also creates missing parents. It returns false both when a folder already exists
        // and when it cannot be made, and the result is not checked, so a folder that could not be
        // created shows up only when a file is later written there.
        for (String dir : new String[]{appRomCache + File.separator + "databases", cacheRoot, skinFolder, cameraroot, imageEnginePath}) {
            new File(dir).mkdirs();
        }
    }

    /**
     * Only replaces the stored host, which getServerHost returns from then on. The Context is not
     * used.
     */
    public void switchHttpServerConfig(Context context, String serverHost) {
        this.serverHost = serverHost;
    }

    public void switchPushServerConfig(Context context, String pushServerHost) {
        this.pushServerHost = pushServerHost;
    }

    /**
     * Stores the value only; nothing in this class reads vpnAlgorithm.
     */
    public void switchVpnAlgorithm(Context context, int vpnAlgorithm) {
        this.vpnAlgorithm = vpnAlgorithm;
    }

    /** The VPN tunnel is used when the build names a VPN server. */
    public boolean isVpnEnable(Context context) {
        // vpnServerHost is set only by Builder.setVpnServerHost. If that is never called, or is
        // given "", this returns false.
        return !TextUtils.isEmpty(vpnServerHost);
    }

    public String getServerHost() {
        return serverHost;
    }

    public String getPushServerHost() {
        return pushServerHost;
    }

    public String getGrantType() {
        return grantType;
    }

    public String getAppClientId() {
        return appClientId;
    }

    public int getConntimeout() {
        return conntimeout;
    }

    public int getSotimeout() {
        return sotimeout;
    }

    public int getBuffsize() {
        return buffsize;
    }

    public boolean isSupportredirect() {
        return supportredirect;
    }

    public String getAppRomCache() {
        return appRomCache;
    }

    public String getSdCardFolder() {
        return sdCardFolder;
    }

    public String getCacheRoot() {
        return cacheRoot;
    }

    /** Ends with the separator: skins are kept as folder + themeId + ".zip". */
    public String getSkinFolder() {
        return skinFolder;
    }

    public String getCameraroot() {
        return cameraroot;
    }

    public String getImageEnginePath() {
        return imageEnginePath;
    }

    public float getGalleryImageCompress() {
        return galleryImageCompress;
    }

    public boolean isSaveCameraPictureEnable() {
        return saveCameraPictureEnable;
    }

    public static class Builder {

        /**
         * Each setter below writes straight into this one instance and returns the Builder, so
         * calls can be chained in any order.
         */
        private final MXKitConfiguration config = new MXKitConfiguration();

        /**
         * The Context is not kept or used.
         */
        public Builder(Context context) {
        }

        public Builder hostOptions(String httpHost, String pushHost) {
            config.serverHost = httpHost;
            config.pushServerHost = pushHost;
            return this;
        }

        public Builder sdCardCacheFolder(String folder) {
            config.sdCardCacheFolder = folder;
            return this;
        }

        public Builder contactOcu(boolean show) {
            config.contactOcu = show;
            return this;
        }

        public Builder contactCompany(boolean show) {
            config.contactCompany = show;
            return this;
        }

        public Builder contactMultiChat(boolean show) {
            config.contactMultiChat = show;
            return this;
        }

        public Builder contactVip(boolean show) {
            config.contactVip = show;
            return this;
        }

        public Builder encryptCellphone(String encryptCellphone) {
            config.encryptCellphone = encryptCellphone;
            return this;
        }

        public Builder appForceRefresh(boolean force) {
            config.appForceRefresh = force;
            return this;
        }

        public Builder appClientId(String clientId) {
            config.appClientId = clientId;
            return this;
        }

        public Builder waterMarkEnable(boolean enable) {
            config.waterMarkEnable = enable;
            return this;
        }

        public Builder fileDownloadForbidden(boolean forbidden) {
            config.fileDownloadForbidden = forbidden;
            return this;
        }

        public Builder callShowDefalut(boolean show) {
            config.callShowDefalut = show;
            return this;
        }

        public Builder appCenterAddButton(boolean show) {
            config.appCenterAddButton = show;
            return this;
        }

        public Builder syncPersonalContactAll(boolean all) {
            config.syncPersonalContactAll = all;
            return this;
        }

        public Builder hiddenPhoneNumber(boolean hidden) {
            config.hiddenPhoneNumber = hidden;
            return this;
        }

        public Builder circleShowAllLikePerson(boolean show) {
            config.circleShowAllLikePerson = show;
            return this;
        }

        public Builder setBannerShow(boolean show) {
            config.bannerShow = show;
            return this;
        }

        public Builder setAppCenterAutoDownMaxSize(long size) {
            config.appCenterAutoDownMaxSize = size;
            return this;
        }

        /**
         * The int is widened to the float field, for example 80 becomes 80.0f.
         */
        public Builder setGalleryImageCompress(int compress) {
            config.galleryImageCompress = compress;
            return this;
        }

        public Builder saveCameraPictureEnable(boolean enable) {
            config.saveCameraPictureEnable = enable;
            return this;
        }

        /**
         * Any non-empty host makes isVpnEnable return true.
         */
        public Builder setVpnServerHost(String host) {
            config.vpnServerHost = host;
            return this;
        }

        public Builder videoWidgetIconDisplay(boolean display) {
            config.videoWidgetIconDisplay = display;
            return this;
        }

        public Builder setDownloadFileRoot(String root) {
            config.downloadFileRoot = root;
            return this;
        }

        /**
         * Returns the same instance on every call, not a copy.
         */
        public MXKitConfiguration build() {
            return config;
        }
    }
}
