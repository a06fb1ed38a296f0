/*
 * Builds a menu with two actions and a cancel row on the vertical bottom-dialog base. report turns
 * each row's click into a call to mOnClickEventListener with a fixed type string, so the caller
 * tells the rows apart only by that string. If no listener is set, a tap does nothing.
 */
package com.welbefen.kit.internal.common.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.welbefen.kit.R;

/**
 * The "more" menu of a forwarded chat record: forward it ("TYPE_FORWARD"), add it to the
 * favourites ("TYPE_COLLECTION"), or cancel.
 */
public class MessageForwardDetailBottomDialog extends ContentVerticalBaseBottomDialog {

    public MessageForwardDetailBottomDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows appear in the order of these calls, with cancel last.
        addTextView(R.string.mx_menu_forward, 0, report("TYPE_FORWARD"));
        addTextView(R.string.mx_collection, 0, report("TYPE_COLLECTION"));
        addCancelTextView();
    }

    /**
     * The listener field is read when the tap happens, not when the row is built, so a listener
     * set after onCreate still gets the taps.
     */
    private View.OnClickListener report(final String type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickEventListener != null) {
                    mOnClickEventListener.onClickEventListener(v, type);
                }
            }
        };
    }
}
