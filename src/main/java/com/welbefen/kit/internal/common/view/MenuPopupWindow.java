/*
 * Base of the web screen's menus: the constructor builds a white LinearLayout as the popup's
 * content, and subclasses append rows with addItem, usually from their own constructors. Each row
 * captures its message code and object but reads handler only when tapped, so setHandler may come
 * after the rows are added as long as it comes before a tap. A tap without a handler just closes
 * the menu.
 */
package com.welbefen.kit.internal.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A pop-up list of text items; a tap sends the item's message to the web screen's handler and
 * closes the menu.
 */
abstract class MenuPopupWindow extends PopupWindow {

    protected final Activity activity;
    protected final LinearLayout content;
    private Handler handler;

    MenuPopupWindow(Activity activity, int orientation) {
        super(activity);
        this.activity = activity;
        content = new LinearLayout(activity);
        content.setOrientation(orientation);
        content.setBackgroundColor(Color.WHITE);
        setContentView(content);
        // Horizontal menus span the screen width so their items can split it; vertical ones are as
        // wide as their widest item unless a subclass sets another width.
        setWidth(orientation == LinearLayout.HORIZONTAL ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a touch outside the menu close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Adds an item that sends message what (with obj) when tapped.
     */
    protected void addItem(int labelRes, final int what, final Object obj) {
        TextView item = new TextView(activity);
        item.setText(labelRes);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // 12 dp in pixels, e.g. 24 px at density 2.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    Message msg = handler.obtainMessage(what, obj);
                    handler.sendMessage(msg);
                }
                dismiss();
            }
        });
        // In a horizontal row, width 0 with weight 1 gives each item an equal share, so four items
        // each take a quarter.
        content.addView(item, new LinearLayout.LayoutParams(
                content.getOrientation() == LinearLayout.HORIZONTAL ? 0 : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
}
