package com.welbefen.kit.ui.contacts;

import android.app.Activity;
import android.content.Intent;

import com.welbefen.kit.internal.common.bean.contact.ContactsParams;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.plugin.web.MXWebActivity;
import com.welbefen.kit.utils.ResourceUtil;

/**
 * Opens the contact picker. The picker is a web page (conf client_conf_contact_select_url) in
 * the web container; it answers through closeWindowForResult with "result_for_choice".
 */
public class ContactIntentAdapter {

    private static ContactIntentAdapter instance;

    public static synchronized ContactIntentAdapter getInstance() {
        if (instance == null) {
            instance = new ContactIntentAdapter();
        }
        return instance;
    }

    /**
     * Starts the picker for a result. The page gets the options as query parameters (mode,
     * dept_selectable, judge_im_permission, dept_contain_child).
     */
    public void startContactActivityForResult(Activity activity, ContactsParams params, int requestCode) {
        String url = MXUrlUtils.inspectUrl(ResourceUtil.getConfString(activity, "client_conf_contact_select_url"));
        url += (url.contains("?") ? "&" : "?") + "mode=" + params.getMode()
                + "&dept_selectable=" + params.isDeptSelectAble()
                + "&judge_im_permission=" + params.isJudgeImPermission()
                + "&dept_contain_child=" + params.isSelectDeptContainChild();
        Intent intent = new Intent(activity, MXWebActivity.class);
        intent.putExtra("MXKIT_WEB_LAUNCH_URL", url);
        intent.putExtra("mxkit_contact_params", params);
        activity.startActivityForResult(intent, requestCode);
    }
}
