/*
 * Maps a server reply code to user feedback. Code 101 ends the session and returns to the login
 * screen, 102 and 103 each get their own message, and any other code gets a generic one. The
 * loading view is hidden afterwards in every case.
 */
package com.welbefen.alvolin.constants;

import android.content.Context;
import android.content.Intent;

import alvolin.it.com.baselib.base.dm.ui.activity.BaseActivity;
import alvolin.it.com.baselib.util.IntentUtils;
import alvolin.it.com.baselib.util.PreferUtils;
import alvolin.it.com.baselib.util.ToastUtils;

import com.welbefen.client.login.EmployeeNumberActivity;

public class HttpErrorStr {

    //TOKEN失效/手机号无效/验证码错误
    public static String ERROR_101 = "101";
    public static String ERROR_102 = "102";
    public static String ERROR_103 = "103";
    public static String ERROR_107 = "107";


    public static String ERROR_STR = "无法连接服务器,请稍后再试";


        /**
         * Preconditions: code must be non-null, because equals is called on it, and the context
         * must be a BaseActivity, or the final cast throws. Code 107 has no branch of its own and
         * gets the generic message.
         */
        public static void onError(String code, Context mContext) {
            if (code.equals(ERROR_101)) {
                UserPageConstant.setIslogin(false);
                ToastUtils.custom("登录已失效，请重新登录");
                Intent intent = new Intent();
                intent.setAction(EventAction.EXIT_APP);
                PreferUtils.put("name","");
                PreferUtils.put("phone", "");
                PreferUtils.put("photoPic", "");
                IntentUtils.startAtyWithSingleParam(mContext, EmployeeNumberActivity.class,
                        AppPageConstant.LOGIN_FROM, "1");
                mContext.sendBroadcast(intent);
            } else if (code.equals(ERROR_102)) {
                ToastUtils.custom("手机号码无效");
            } else if (code.equals(ERROR_103)) {
                ToastUtils.custom("验证码错误");
            } else{
                ToastUtils.custom(ERROR_STR);
            }
            ((BaseActivity) mContext).dismissLoadingView();
        }


}
