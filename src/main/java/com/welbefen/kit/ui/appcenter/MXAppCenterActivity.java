package com.welbefen.kit.ui.appcenter;

import com.welbefen.kit.internal.BaseActivity;

/**
 * The app center screen, which puts an MXShadowBanner above its app list.
 */
public class MXAppCenterActivity extends BaseActivity {
}
