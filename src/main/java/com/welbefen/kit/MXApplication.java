package com.welbefen.kit;

import android.app.Application;

/** The base Application of apps built on the kit: keeps the process-wide application. */
public class MXApplication extends Application {

    private static MXApplication app;

    public static MXApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        ContextProvider.init(this);
    }
}
