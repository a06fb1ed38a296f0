package com.welbefen.kit.internal.common.view;

import android.app.Activity;
import android.widget.LinearLayout;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.util.StyleUtil;

/**
 * Drop-down menu under the web screen's "more" button: share to a chat or the work circle,
 * collect, copy the link, open it in the browser, change the text size.
 */
public class WebviewTopRightPopMenu extends MenuPopupWindow {

    /**
     * The menu JSON of the page is not used by this menu; its items are fixed.
     */
    public WebviewTopRightPopMenu(Activity activity, String menuJson) {
        super(activity, LinearLayout.VERTICAL);
        addItem(R.string.mx_web_menu_share_to_chat, 0, null);
        addItem(R.string.mx_web_menu_share_to_circle, 1, null);
        addItem(R.string.mx_web_menu_collect, 6, null);
        addItem(R.string.mx_web_menu_copy_link, 2, null);
        addItem(R.string.mx_web_menu_open_in_browser, 3, null);
        addItem(R.string.mx_web_menu_font_size, 4, null);
    }

    public void setBackgroundColor(String color) {
        content.setBackgroundColor(StyleUtil.argbFromString(color));
    }

    /**
     * The drawable resource with this name, 0 if there is none.
     */
    public int getDrawableResource(String name) {
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }
}
