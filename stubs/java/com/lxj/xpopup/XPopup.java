/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which no registry serves (it was published on JitPack
 * only; the later Maven Central releases are AndroidX-based with another API): the called members,
 * over a PopupWindow.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * One popup builder shared by all callers: get() returns it for the context. watch(view) makes
 * the view the anchor and remembers where it was last touched; asAttachList(...).show() then
 * shows the items as a list at that point. The shadow setting is kept but not drawn.
 */
public class XPopup {

    private static XPopup instance;

    private Context context;
    private View anchor;
    private float touchX;
    private float touchY;
    private boolean hasShadowBg = true;
    private XPopupCallback callback;
    private String[] items;
    private OnSelectListener selectListener;

    private XPopup() {
    }

    public static synchronized XPopup get(Context context) {
        if (instance == null) {
            instance = new XPopup();
        }
        instance.context = context;
        return instance;
    }

    public XPopup watch(View view) {
        anchor = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    anchor = v;
                    touchX = event.getX();
                    touchY = event.getY();
                }
                return false;
            }
        });
        return this;
    }

    public XPopup hasShadowBg(boolean hasShadowBg) {
        this.hasShadowBg = hasShadowBg;
        return this;
    }

    public XPopup setPopupCallback(XPopupCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * iconIds is ignored and the list shows text only, whereas XPopup draws each icon beside its
     * item.
     */
    public XPopup asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
        items = data;
        selectListener = listener;
        return this;
    }

    public void show() {
        if (anchor == null || items == null) {
            return;
        }
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.DKGRAY);
        final PopupWindow window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            final TextView item = new TextView(context);
            item.setText(items[i]);
            item.setTextColor(Color.WHITE);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            final OnSelectListener listener = selectListener;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    if (listener != null) {
                        listener.onSelect(position, item.getText().toString());
                    }
                }
            });
            list.addView(item);
        }
        final XPopupCallback shownCallback = callback;
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (shownCallback != null) {
                    shownCallback.onDismiss();
                }
            }
        });
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + (int) touchX, location[1] + (int) touchY);
        if (shownCallback != null) {
            shownCallback.onShow();
        }
        callback = null;
        items = null;
        selectListener = null;
        hasShadowBg = true;
    }
}
