package com.welbefen.kit;

import android.content.Context;

/** The application context, for kit code that runs without one at hand. */
public class ContextProvider {

    private static Context context;

    static void init(Context context) {
        ContextProvider.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
