// Stand-in for the app's fork of Apache Cordova (org.apache.cordova), whose served builds need AndroidX and lack the fork's members: answers one call from the page.
package org.apache.cordova;

import android.util.Log;

import org.json.JSONObject;

/**
 * Every answer goes through sendPluginResult, so a test can subclass it (with a null web view) to
 * record the answers. Once an answer without keepCallback is sent, later ones are dropped.
 */
public class CallbackContext {
    private static final String TAG = "CordovaCallbackContext";

    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        synchronized (this) {
            if (finished) {
                Log.w(TAG, "Attempted to send a second callback for ID: " + callbackId);
                return;
            }
            finished = !pluginResult.getKeepCallback();
        }
        if (webView != null) {
            webView.sendPluginResult(pluginResult, callbackId);
        }
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
