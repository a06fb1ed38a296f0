// Stand-in for the app's fork of Apache Cordova (org.apache.cordova), whose served builds need AndroidX and lack the fork's members: an activity that shows a page in a CordovaWebView.
package org.apache.cordova;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;

import com.welbefen.kit.ui.web.WebManager;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads res/xml/config.xml (the start page from &lt;content src&gt;, the plug-ins from
 * &lt;feature&gt;&lt;param name="android-package"&gt;), creates the web view on the first loadUrl
 * and passes activity results to the plug-in that asked for them.
 */
public class CordovaActivity extends Activity implements CordovaInterface {
    public static String TAG = "CordovaActivity";

    protected CordovaWebView appView;
    protected String launchUrl;

    private final Map<String, String> pluginClasses = new HashMap<>();
    private WebManager webManager;
    private CordovaPlugin activityResultCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        loadConfig();
    }

    private void loadConfig() {
        launchUrl = "file:///android_asset/www/index.html";
        int id = getResources().getIdentifier("config", "xml", getPackageName());
        if (id == 0) {
            return;
        }
        XmlResourceParser xml = getResources().getXml(id);
        try {
            String feature = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = xml.getName();
                if ("content".equals(tag)) {
                    String src = xml.getAttributeValue(null, "src");
                    launchUrl = src.contains("://") ? src : "file:///android_asset/www/" + src;
                } else if ("feature".equals(tag)) {
                    feature = xml.getAttributeValue(null, "name");
                } else if ("param".equals(tag) && feature != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    pluginClasses.put(feature, xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read config.xml", e);
        } finally {
            xml.close();
        }
    }

    String getPluginClassName(String service) {
        return pluginClasses.get(service);
    }

    /** Creates the web view and makes it the content view. */
    protected void init() {
        appView = new CordovaWebView(this);
        appView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(appView);
        appView.requestFocusFromTouch();
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        appView.loadUrl(url);
    }

    /** The page could not be loaded: tells the user, and closes the activity on OK. */
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        Log.e(TAG, "error " + errorCode + " " + description + " at " + failingUrl);
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Application Error")
                .setMessage(description + " (" + failingUrl + ")")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /** The stand-in never adds a status-bar placeholder above the page, so there is nothing to switch. */
    public void setIsAddStatusBarPlaceHolderView(boolean add) {
    }

    public void setWebManager(WebManager webManager) {
        this.webManager = webManager;
    }

    public WebManager getWebManager() {
        return webManager;
    }

    /** Portrait while the system's auto-rotate is off, otherwise the system decides. */
    public void setScreenOrientation() {
        boolean rotationLocked = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
        setRequestedOrientation(rotationLocked ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        activityResultCallback = command;
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        CordovaPlugin callback = activityResultCallback;
        activityResultCallback = null;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.destroy();
        }
    }
}
