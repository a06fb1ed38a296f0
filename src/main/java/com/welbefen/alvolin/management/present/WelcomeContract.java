/*
 * Pairs a sign-in view and presenter: signDetail takes a user id and page number for the sign-in
 * record, signOpt takes a user id to sign in, and the view gets each result or an error.
 */
package com.welbefen.alvolin.management.present;

import alvolin.it.com.baselib.base.dm.base.BasePresenter;
import alvolin.it.com.baselib.base.dm.base.BaseView;

import com.welbefen.alvolin.model.SignInDetailBean;

public class WelcomeContract {

    public interface View extends BaseView<Presenter> {

        void getSuccessSignDetail(SignInDetailBean bean); //获取签到信息

        void getSuccessSignOpt(); //签到

        void onError(String message);
    }

    public interface Presenter extends BasePresenter {

        void signDetail(String mUserId,String pageNum); //日志

        void signOpt(String mUserId); //签到
    }

}
