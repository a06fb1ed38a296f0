package com.welbefen.alvolin.constants;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * Bridge object for page JavaScript; its context is kept but not read here.
 */
public class AndroidJsInterface {

    Context context;

    public AndroidJsInterface(Context context) {
        this.context = context;
    }

    /**
     * Without this annotation, page JavaScript cannot call the method.
     */
    @JavascriptInterface
    public void share() {

    }
}
