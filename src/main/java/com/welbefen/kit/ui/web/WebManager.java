/*
 * Keeps the web container's callbacks in one object, so the activity, the web engine and the
 * plug-ins reach each other through it rather than directly. Single listeners sit in one field
 * each, and each setter replaces the one stored before. Per-activity listeners sit in maps by
 * string key, and page-event and pop listeners sit in lists. Getters hand back the stored object
 * or the live list as it is, so callers must check for null before use. switchNetwork is the only
 * method that forwards a call itself.
 */
package com.welbefen.kit.ui.web;

import android.content.Context;
import android.view.View;

import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.api.callback.MXJsonCallBack;
import com.welbefen.kit.plugin.web.MXWebActivity;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the web container's listeners (one WebManager per process, from MXUIEngine). The open
 * MXWebActivity registers its chrome callbacks here, keyed by its hashCode; the web engine and the
 * page plug-ins reach the activity through them.
 */
public class WebManager {

    /**
     * Set by setMxWebActivity and dropped by clearWebActivity; only one activity is kept, so a
     * newer one replaces the older.
     */
    private MXWebActivity mxWebActivity;
    private onJSCallback onJSCallback;
    private MXUIEngine.NetworkSwitchListener networkSwitchListener;
    private OnShareClickListener onShareClickListener;
    private OnCollectionClickListener onCollectionClickListener;
    /**
     * Keyed by the registering activity's key, so several open web activities each keep their own
     * listener; putting under an existing key replaces the earlier listener.
     */
    private final Map<String, OnWebViewUIChangeListener> uiChangeListeners = new HashMap<>();
    private OnWebkitStateChangeListener onWebkitStateChangeListener;
    private MXWebviewListener mxWebviewListener;
    /**
     * Kept in the order added; duplicates are not filtered, so a listener added twice appears
     * twice to whoever walks the list.
     */
    private final List<WebViewPageEventListener> pageEventListeners = new ArrayList<>();
    /**
     * Uses the same keys as uiChangeListeners; a key has an entry only while a non-null listener
     * is set for it.
     */
    private final Map<String, CustomHeaderOnBackListener> customHeaderOnBackListeners = new HashMap<>();
    /**
     * Filled and read only through the live list that getPopListenerList returns.
     */
    private final List<WebViewPopListener> popListenerList = new ArrayList<>();
    private onScrollChangeCallback onScrollChangeCallback;
    private boolean keyboardShown;
    private View headerView;
    private String currentAppId;
    private MXJsonCallBack shareJSListener;

    public interface onJSCallback {
        void getChangeParam(String param);
    }

    public interface OnShareClickListener {
        void onShareToChatClick();

        void onShareToCircleClick();
    }

    public interface OnCollectionClickListener {
        void onLinkCollection();
    }

    public interface OnWebViewUIChangeListener {
        void hideOptionMenu();

        void showOptionMenu();

        void hideWebViewTitle();

        void showWebViewHeader();

        void showWebViewTitle(String title);

        void setWebViewTitle(String title);

        void hideToolbar();

        void showToolbar();

        void closeWindow();

        void disableBackKey();

        void setHeaderColor(String color);

        void customHeaderMenu(String json);

        void showZoomPanel();

        void setPopupMenuBgColor(String color);

        void openUrlPage(String url);

        void closeWindowForResult(JSONArray logins);

        /**
         * These three methods answer the plug-in through the given CallbackContext rather than
         * through a return value.
         */
        void enableTranslucentHeader(String height, CallbackContext callbackContext);

        void disableTranslucentHeader(CallbackContext callbackContext);

        void setCustomHeader(JSONObject jsonObject, CallbackContext callbackContext);

        int getStatusAndHeaderHeight(boolean isCustomHeader);
    }

    public interface OnWebkitStateChangeListener {
        void onPageStarted();

        void onPageFinished();

        void onProgressChanged(int newProgress);
    }

    public interface MXWebviewListener {
        boolean shouldOverrideUrlLoading(Context context, String url);

        Object onMessage(Context ctx, String id, Object data);
    }

    public interface WebViewPageEventListener {
        void onGoBack(String url);

        void finish();
    }

    public interface CustomHeaderOnBackListener {
        boolean customBackKeyAction();
    }

    public interface WebViewPopListener {
        void onPopItemClickListener(String key);
    }

    public interface onScrollChangeCallback {
        void onScroll(int x, int y, int oldy);
    }

    public void setMxWebActivity(MXWebActivity mxWebActivity) {
        this.mxWebActivity = mxWebActivity;
    }

    /**
     * Drops the held activity so this process-wide manager no longer reaches it.
     */
    public void clearWebActivity() {
        mxWebActivity = null;
    }

    public void setOnJSCallback(onJSCallback onJSCallback) {
        this.onJSCallback = onJSCallback;
    }

    public onJSCallback getOnJSCallback() {
        return onJSCallback;
    }

    public void setNetworkSwitchListener(MXUIEngine.NetworkSwitchListener networkSwitchListener) {
        this.networkSwitchListener = networkSwitchListener;
    }

    /**
     * Passes the switch on to the open web page's listener, if any.
     */
    public void switchNetwork(int networkId) {
        // With no listener set, the switch is dropped; nothing is queued for a listener set later.
        if (networkSwitchListener != null) {
            networkSwitchListener.switchNetwork(networkId);
        }
    }

    public OnShareClickListener getOnShareClickListener() {
        return onShareClickListener;
    }

    public OnCollectionClickListener getOnCollectionClickListener() {
        return onCollectionClickListener;
    }

    /**
     * A null listener is stored as null under the key, unlike setCustomHeaderOnBackListener, which
     * removes the key; either way the getter then returns null.
     */
    public void addOnWebViewUIChangeListener(String key, OnWebViewUIChangeListener listener) {
        uiChangeListeners.put(key, listener);
    }

    /** Used by the page plug-ins to reach the activity registered under key. */
    public OnWebViewUIChangeListener getOnWebViewUIChangeListener(String key) {
        return uiChangeListeners.get(key);
    }

    /**
     * Entries stay in the map until they are removed here.
     */
    public void removeOnWebViewUIChangeListener(String key) {
        uiChangeListeners.remove(key);
    }

    public void setOnWebkitStateChangeListener(OnWebkitStateChangeListener listener) {
        this.onWebkitStateChangeListener = listener;
    }

    /** Called by the web engine on page start, finish and progress. */
    public OnWebkitStateChangeListener getOnWebkitStateChangeListener() {
        return onWebkitStateChangeListener;
    }

    public void setMxWebviewListener(MXWebviewListener mxWebviewListener) {
        this.mxWebviewListener = mxWebviewListener;
    }

    /** Called by the web engine before it loads a url. */
    public MXWebviewListener getMxWebviewListener() {
        return mxWebviewListener;
    }

    public void addWebViewPageEventListener(WebViewPageEventListener listener) {
        pageEventListeners.add(listener);
    }

    /** Called by the web engine when it goes back in the history. */
    public List<WebViewPageEventListener> getWebViewPageEventListeners() {
        // Returns the live list, not a copy, so any change a caller makes changes the manager's
        // list.
        return pageEventListeners;
    }

    /**
     * A null listener removes the key instead of storing null, so a cleared key leaves no entry
     * behind.
     */
    public void setCustomHeaderOnBackListener(String key, CustomHeaderOnBackListener listener) {
        if (listener == null) {
            customHeaderOnBackListeners.remove(key);
        } else {
            customHeaderOnBackListeners.put(key, listener);
        }
    }

    public CustomHeaderOnBackListener getCustomHeaderOnBackListener(String key) {
        return customHeaderOnBackListeners.get(key);
    }

    /**
     * Returns the live list; adding to it is how pop listeners are registered.
     */
    public List<WebViewPopListener> getPopListenerList() {
        return popListenerList;
    }

    public void setOnScrollChangeCallback(onScrollChangeCallback callback) {
        this.onScrollChangeCallback = callback;
    }

    /** Called by the web engine when the page scrolls. */
    public onScrollChangeCallback getOnScrollChangeCallback() {
        return onScrollChangeCallback;
    }

    public void setKeyboardShown(boolean keyboardShown) {
        this.keyboardShown = keyboardShown;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setCurrentAppId(String currentAppId) {
        this.currentAppId = currentAppId;
    }

    public String getCurrentAppId() {
        return currentAppId;
    }

    /**
     * Told (as JSON) which conversation a web page's content was shared to.
     */
    public MXJsonCallBack getShareJSListener() {
        return shareJSListener;
    }
}
