package com.welbefen.alvolin.management.ui;

import android.app.Activity;

/**
 * The route page that IndexActivity hands to AmapNaviPage.showRouteActivity; the navigation
 * component fills it with the route.
 */
public class CustomAmapRouteActivity extends Activity {
}
