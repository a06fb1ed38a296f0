package com.welbefen.kit.ui;

import com.welbefen.kit.internal.BaseActivity;

/**
 * Base of the kit's own full screens (emoji detail, custom emoji manager).
 */
public class RootActivity extends BaseActivity {
}
