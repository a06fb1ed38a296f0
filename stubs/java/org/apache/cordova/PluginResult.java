// Stand-in for the app's fork of Apache Cordova (org.apache.cordova), whose served builds need AndroidX and lack the fork's members: the answer a plug-in sends to the page.
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {

    public enum Status {
        OK, INVALID_ACTION, ERROR
    }

    private final Status status;
    /** The message as JavaScript source (JSON). */
    private final String message;
    private boolean keepCallback = false;

    public PluginResult(Status status) {
        this.status = status;
        this.message = JSONObject.quote(status.name());
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.message = message.toString();
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = JSONObject.quote(message);
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
