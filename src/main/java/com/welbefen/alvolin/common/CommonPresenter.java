/*
 * Drives two server calls for a view: fetching the server time and saving the user's position.
 * Each call first checks the network and shows a loading view when the view is an activity. It
 * then posts a request carrying the stored token. On reply it hides the loading view and reports
 * either success or the reply code to the view. When offline, only a toast appears and the view
 * gets no callback.
 */
package com.welbefen.alvolin.common;

import alvolin.it.com.baselib.base.dm.ui.activity.BaseActivity;
import alvolin.it.com.baselib.https.callback.AppCompatDataCallback;
import alvolin.it.com.baselib.https.data.DataResponse;
import alvolin.it.com.baselib.https.repository.AppCompatRepository;
import alvolin.it.com.baselib.util.JsonUtils;
import alvolin.it.com.baselib.util.Network;
import alvolin.it.com.baselib.util.ToastUtils;

import com.welbefen.alvolin.constants.ConstantsUrl;
import com.welbefen.alvolin.constants.UserPageConstant;

public class CommonPresenter implements CommonContract.Presenter {


    private CommonContract.View mView;

    /**
     * The constructor hands itself to the view through setPresenter, so the view can call into
     * this presenter as soon as construction finishes.
     */
    public CommonPresenter(CommonContract.View view) {
        this.mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getSeverTime() {
        boolean isNotN = Network.isNetworkAvailable();
        if (isNotN) {
            // The loading overlay is shown and hidden only when the view is a BaseActivity; other
            // kinds of view get the callbacks without it.
            if (mView instanceof BaseActivity) {
                ((BaseActivity) mView).showLoadingView();
            }
            AppCompatRepository.post()
                    .url(ConstantsUrl.GET_SEVER_TIME)
                    .params(JsonUtils.createRequestParams(new String[]{}, new String[]{}, UserPageConstant.getToken()))
                    .build()
                    .execute(new AppCompatDataCallback<ServerTime>() {

                        @Override
                        public void onComplete(ServerTime serverTime, DataResponse packet) {
                            if (mView instanceof BaseActivity) {
                                ((BaseActivity) mView).dismissLoadingView();
                            }
                            // Only the reply code "0" counts as success. Any other code, including
                            // a null one, goes to onError for the view to handle.
                            if ("0".equals(packet.code)) {
                                mView.getSeverTimeSuccess(serverTime);
                            } else {
                                mView.onError(packet.code);
                            }
                        }
                    });
        } else {
            ToastUtils.custom("当前网络不可用，请检查您的网络");
        }

    }



    @Override
    public void savePosition(String position) {
        boolean isNotN = Network.isNetworkAvailable();
        if (isNotN) {
            if (mView instanceof BaseActivity) {
                ((BaseActivity) mView).showLoadingView();
            }
            AppCompatRepository.post()
                    .url(ConstantsUrl.SAVE_POSITION_URL)
                    .params(JsonUtils.createRequestParams(new String[]{"userid", "gps"}, new String[]{UserPageConstant.getUserId(), position}, UserPageConstant.getToken()))
                    .build()
                    .execute(new AppCompatDataCallback<ServerTime>() {

                        @Override
                        public void onComplete(ServerTime serverTime, DataResponse packet) {
                            if (mView instanceof BaseActivity) {
                                ((BaseActivity) mView).dismissLoadingView();
                            }
                            if ("0".equals(packet.code)) {
                                mView.onSuccess();
                            } else {
                                mView.onError(packet.code);
                            }
                        }
                    });
        } else {
            ToastUtils.custom("当前网络不可用，请检查您的网络");
        }
    }


}
