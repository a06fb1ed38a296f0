package com.welbefen.alvolin.constants;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.welbefen.alvolin.ui.NewsDetailActivity;

/**
 * Bridge object for page JavaScript: the news detail page's share goes to its screen.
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
        ((NewsDetailActivity) context).share();
    }
}
