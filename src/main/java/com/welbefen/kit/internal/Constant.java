package com.welbefen.kit.internal;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Constants shared inside the kit. The Glide options are auto-cloned, so a caller's
 * override(w, h) gives a new copy instead of changing the shared one.
 */
public class Constant {

    public static final RequestOptions GALLERY_OPTIONS = new RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop()
            .autoClone();

    public static final RequestOptions GALLERY_GROUP_OPTIONS = new RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop()
            .autoClone();

    public static final RequestOptions ARTICLE_SMALL_OPTIONS = new RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .autoClone();

    /** Last state of the MQTT connection, as stored by MXPreferenceEngine.saveMqttConnectStatus. */
    public static class LastMqttStatus {
        public static final int CONNECTED = 1;
        public static final int SUBSCRIBEED = 2;
        public static final int SUBSCRIBE_FAIL = 3;
        public static final int CONNECT_FAIL = 4;
        public static final int LOST = 5;
    }

    /** Kind of an entry of the share panel. */
    public static class ShareAppInfo_Type {
        public static final int CUSTOM_TYPE = 1;
    }
}
