package com.welbefen.kit.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The small-program capsule at the right of a web app's header: "more", "exit" and "close".
 */
public class MXSmallProgramHeader extends LinearLayout {

    private final TextView more;
    private final TextView exit;
    private final TextView close;

    public MXSmallProgramHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        more = addItem(context, "\u2022\u2022\u2022");
        exit = addItem(context, "\u2014");
        close = addItem(context, "\u2715");
    }

    private TextView addItem(Context context, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        item.setPadding(pad, 0, pad, 0);
        addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return item;
    }

    /**
     * Shows or hides the capsule; on a white header its items are drawn dark, otherwise light.
     */
    public void setSelfVisible(boolean visible, boolean headerIsWhite) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
        int color = headerIsWhite ? Color.BLACK : Color.WHITE;
        more.setTextColor(color);
        exit.setTextColor(color);
        close.setTextColor(color);
    }

    public void setMenuVisible(boolean visible) {
        more.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Enables or disables the "more" item; when dim is set a disabled item is drawn faded.
     */
    public void setMenuEnable(boolean enable, boolean dim) {
        more.setEnabled(enable);
        more.setAlpha(enable || !dim ? 1f : 0.4f);
    }

    public void setOnExit(View.OnClickListener listener) {
        exit.setOnClickListener(listener);
    }

    public void setOnClose(View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    public void setOnMore(View.OnClickListener listener) {
        more.setOnClickListener(listener);
    }
}
