package com.welbefen.kit;

import android.content.Context;

import com.welbefen.kit.api.bean.ShareLink;

/**
 * Hooks the app can give the kit for shared data. A share-link listener sees a shared link
 * before the kit opens it.
 */
public class MXDataPlugin {

    private static MXDataPlugin instance;

    private MXShareLinkListener mxShareLinkListener;

    private MXDataPlugin() {
    }

    public static synchronized MXDataPlugin getInstance() {
        if (instance == null) {
            instance = new MXDataPlugin();
        }
        return instance;
    }

    public MXShareLinkListener getMXShareLinkListener() {
        return mxShareLinkListener;
    }

    public void setMXShareLinkListener(MXShareLinkListener mxShareLinkListener) {
        this.mxShareLinkListener = mxShareLinkListener;
    }

    /** Sees a clicked shared link first; returning true means it was handled. */
    public interface MXShareLinkListener {

        boolean onLinkClicked(Context context, ShareLink shareLink);
    }
}
