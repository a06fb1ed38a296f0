/*
 * Carries out the sign-in contract over HTTP. Each call first checks the network, builds a
 * parameter map with the stored token, and sends a request without disk caching. The reply's code
 * decides the outcome: "0" reaches the view's success callback, and any other code is passed to
 * onError as is. The constructor registers itself with the view, so the view holds its presenter
 * from construction on.
 */
package com.welbefen.alvolin.management.present;

import alvolin.it.com.baselib.https.callback.AppCompatDataCallback;
import alvolin.it.com.baselib.https.callback.AppCompatListCallBack;
import alvolin.it.com.baselib.https.data.DataResponse;
import alvolin.it.com.baselib.https.repository.AppCompatRepository;
import alvolin.it.com.baselib.util.JsonUtils;
import alvolin.it.com.baselib.util.Network;
import alvolin.it.com.baselib.util.ToastUtils;

import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.model.SignInDetailBean;

import java.util.List;
import java.util.Map;

public class WelcomePresenter implements WelcomeContract.Presenter {

    private WelcomeContract.View mView;

    /**
     * Calls setPresenter on the given view before returning, so the view must be ready to accept
     * it at that point.
     */
    public WelcomePresenter(WelcomeContract.View mView) {
        this.mView = mView;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }



    @Override
    public void signOpt(String userid) {
        // With no network the call only shows a toast and returns, so the view hears nothing,
        // neither success nor error.
        if(!Network.isNetworkAvailable()){
            ToastUtils.custom("当前网络不可用，请检查您的网络");
            return;
        }
        Map sendMap = JsonUtils.createRequestParams(
                new String[]{"userid"},
                new String[]{userid}, UserPageConstant.getToken());
        AppCompatRepository.post()
                .url("https://server.example:8185/GridGuardServer/signin/signin")
                .params(sendMap)
                .isDisk(false)
                .isResetCache(false)
                .build()
                .execute(new AppCompatListCallBack() {

                    @Override
                    public void onListComplete(List list, DataResponse response) {

                        // Putting the constant first in equals means a null code goes to onError
                        // rather than throwing.
                        if("0".equals(response.code)){
                            mView.getSuccessSignOpt();
                        }else{
                            mView.onError(response.code);
                        }
                    }
                });
    }

    @Override
    public void signDetail(String id,String pageNum) {

        if(!Network.isNetworkAvailable()){
            ToastUtils.custom("当前网络不可用，请检查您的网络");
            return;
        }
        Map sendMap = JsonUtils.createRequestParams(
                new String[]{"userid","pagenum"},
                new String[]{id,pageNum}, UserPageConstant.getToken());
        AppCompatRepository.get()
                .url("https://server.example:8185/GridGuardServer/signin/signdetail")
                .params(sendMap)
                .isDisk(false)
                .isResetCache(false)
                .build()
                .execute(new AppCompatDataCallback<SignInDetailBean>() {
                    @Override
                    public void onComplete(SignInDetailBean response, DataResponse dataResponse) {

                        // The bean is forwarded only when the code is "0". On any other code only
                        // the code string reaches onError, so the view never sees the record.
                        if("0".equals(dataResponse.code)){
                            mView.getSuccessSignDetail(response);
                        }else{
                            mView.onError(dataResponse.code);
                        }
                    }
                });
    }
}
