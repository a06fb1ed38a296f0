package com.welbefen.kit.internal.common.view;

import android.app.Activity;
import android.widget.LinearLayout;

import com.welbefen.kit.R;

/**
 * Bottom share menu of the web screen: share to a chat, to WeChat, Moments, Weibo, QQ and Qzone,
 * copy the link, open it in the browser, change the text size.
 */
public class WebviewBottomSharePopMenu extends MenuPopupWindow {

    /**
     * The menu JSON of the page is not used by this menu; its items are fixed.
     */
    public WebviewBottomSharePopMenu(Activity activity, String menuJson) {
        super(activity, LinearLayout.VERTICAL);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        addItem(R.string.mx_web_menu_share_to_chat, 0, null);
        addItem(R.string.mx_web_menu_share_wechat, 7, null);
        addItem(R.string.mx_web_menu_share_moments, 8, null);
        addItem(R.string.mx_web_menu_share_weibo, 9, null);
        addItem(R.string.mx_web_menu_share_qq, 10, null);
        addItem(R.string.mx_web_menu_share_qzone, 11, null);
        addItem(R.string.mx_web_menu_copy_link, 2, null);
        addItem(R.string.mx_web_menu_open_in_browser, 3, null);
        addItem(R.string.mx_web_menu_font_size, 4, null);
    }
}
