// Stand-in for the app's fork of Apache Cordova (org.apache.cordova), whose served builds need AndroidX and lack the fork's members: the base of a native plug-in.
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

    /** Set by CordovaWebView when it creates the plug-in. */
    public CordovaInterface cordova;

    /** Returns false for an action the plug-in does not know; the page then gets INVALID_ACTION. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
