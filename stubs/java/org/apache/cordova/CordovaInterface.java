// Stand-in for the app's fork of Apache Cordova (org.apache.cordova), whose served builds need AndroidX and lack the fork's members: what a plug-in may ask of its activity.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {

    Activity getActivity();

    /** Starts an activity; its result goes to command.onActivityResult. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);
}
