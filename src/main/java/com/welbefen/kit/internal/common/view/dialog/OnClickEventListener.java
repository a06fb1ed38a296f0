package com.welbefen.kit.internal.common.view.dialog;

import android.view.View;

/**
 * Told which row of a bottom dialog was tapped; type names the row's action (e.g. "TYPE_FORWARD").
 */
public interface OnClickEventListener {

    void onClickEventListener(View view, String type);
}
