// Stand-in for the app's fork of Apache Cordova (org.apache.cordova), whose served builds need AndroidX and lack the fork's members: the page's WebView with the plug-in bridge.
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welbefen.kit.ui.web.WebManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView that reports page start/finish/progress, scrolling, link clicks and going back to the
 * activity's WebManager, and runs plug-in calls. A page calls
 * _cordovaNative.exec(service, action, callbackId, argsJson) and is answered through
 * cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback).
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class CordovaWebView extends WebView {
    private static final String TAG = "CordovaWebView";

    private final CordovaActivity activity;
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();
    private boolean backKeyEnabled = true;

    public CordovaWebView(CordovaActivity activity) {
        super(activity);
        this.activity = activity;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new EngineClient());
        setWebChromeClient(new EngineChromeClient());
        addJavascriptInterface(this, "_cordovaNative");
    }

    /** Goes one page back if there is one, and tells the page-event listeners. */
    public boolean backHistory() {
        if (!canGoBack()) {
            return false;
        }
        goBack();
        WebManager webManager = activity.getWebManager();
        if (webManager != null) {
            for (WebManager.WebViewPageEventListener listener : webManager.getWebViewPageEventListeners()) {
                listener.onGoBack(getUrl());
            }
        }
        return true;
    }

    /** With false the back key no longer reaches the page. */
    public void setBackKeyEnable(boolean enable) {
        backKeyEnabled = enable;
    }

    /** Lets the user pinch-zoom the page (without the on-screen zoom buttons). */
    public void setZoom() {
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
    }

    public void setTextZoom(int textZoom) {
        getSettings().setTextZoom(textZoom);
    }

    public int getTextZoom() {
        return getSettings().getTextZoom();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !backKeyEnabled) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Runs service.action on the main thread; args is a JSON array. Called by the page or a test. */
    @JavascriptInterface
    public void exec(final String service, final String action, final String callbackId, final String args) {
        post(new Runnable() {
            @Override
            public void run() {
                CallbackContext callbackContext = new CallbackContext(callbackId, CordovaWebView.this);
                CordovaPlugin plugin = getPlugin(service);
                if (plugin == null) {
                    callbackContext.error("Class not found: " + service);
                    return;
                }
                try {
                    if (!plugin.execute(action, new JSONArray(args), callbackContext)) {
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
                    }
                } catch (JSONException e) {
                    callbackContext.error(e.getMessage());
                }
            }
        });
    }

    /** The plug-in that config.xml names for the service, created on first use. */
    private CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        String className = activity.getPluginClassName(service);
        if (plugin == null && className != null) {
            try {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
                plugin.cordova = activity;
                plugins.put(service, plugin);
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.e(TAG, "cannot create plugin " + className, e);
            }
        }
        return plugin;
    }

    void sendPluginResult(PluginResult result, String callbackId) {
        if (callbackId == null) {
            return;
        }
        final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
                + (result.getStatus() == PluginResult.Status.OK) + "," + result.getStatus().ordinal()
                + ",[" + result.getMessage() + "]," + result.getKeepCallback() + ");";
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        WebManager webManager = activity.getWebManager();
        if (webManager != null && webManager.getOnScrollChangeCallback() != null) {
            // The third value is the vertical scroll in CSS pixels (dp), which the listeners compare
            // with header heights in dp.
            float density = getResources().getDisplayMetrics().density;
            webManager.getOnScrollChangeCallback().onScroll(l, t, (int) (t / density));
        }
    }

    private class EngineClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebManager webManager = activity.getWebManager();
            return webManager != null && webManager.getMxWebviewListener() != null
                    && webManager.getMxWebviewListener().shouldOverrideUrlLoading(activity, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebManager webManager = activity.getWebManager();
            if (webManager != null && webManager.getOnWebkitStateChangeListener() != null) {
                webManager.getOnWebkitStateChangeListener().onPageStarted();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WebManager webManager = activity.getWebManager();
            if (webManager != null && webManager.getOnWebkitStateChangeListener() != null) {
                webManager.getOnWebkitStateChangeListener().onPageFinished();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            activity.onReceivedError(errorCode, description, failingUrl);
        }
    }

    private class EngineChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            WebManager webManager = activity.getWebManager();
            if (webManager != null && webManager.getOnWebkitStateChangeListener() != null) {
                webManager.getOnWebkitStateChangeListener().onProgressChanged(newProgress);
            }
        }
    }
}
