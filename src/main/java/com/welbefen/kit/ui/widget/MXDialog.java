package com.welbefen.kit.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The kit's message/choice dialog.
 */
public class MXDialog {

    /**
     * Builds the dialog: title, message, buttons or a list of items.
     */
    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
