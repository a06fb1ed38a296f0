/*
 * Fetches one page of a user's point records with a POST request carrying the user id, page and
 * token, and reports the result to its view. The constructor registers itself with the view, so
 * the view has a presenter as soon as this object exists.
 */
package com.welbefen.alvolin.core.present;

import alvolin.it.com.baselib.base.dm.ui.activity.BaseActivity;
import alvolin.it.com.baselib.https.callback.AppCompatDataCallback;
import alvolin.it.com.baselib.https.data.DataResponse;
import alvolin.it.com.baselib.https.repository.AppCompatRepository;
import alvolin.it.com.baselib.util.JsonUtils;

import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.core.CoreBean;

public class CorePresenter implements CoreConstract.Presenter {

    private CoreConstract.View mView;
    public CorePresenter(CoreConstract.View mView){
        this.mView = mView;
        this.mView.setPresenter(this);
    }


    @Override
    public void start() {
    }


    @Override
    public void getCoreList(String userId, String page) {
        // The loading overlay is shown and hidden only when the view is a BaseActivity.
        if (mView instanceof BaseActivity){
            ((BaseActivity) mView).showLoadingView();
        }
        AppCompatRepository.post().
                url("https://app.example:8185/GridGuardServer/integral/queryIntegral")
                .params(JsonUtils.createRequestParams(new String[]{"userid", "page"}, new String[]{userId, page},UserPageConstant.getToken()))
                .isDisk(false)
                .isResetCache(false)
                .build()
                .execute(new AppCompatDataCallback<CoreBean>() {
                    @Override
                    public void onComplete(CoreBean coreBean,DataResponse response) {

                        if (mView instanceof BaseActivity){
                            ((BaseActivity) mView).dismissLoadingView();
                        }

                        // Only code "0" counts as success; any other code is passed to onError as
                        // the error text.
                        if ("0".equals(response.code))  {
                            mView.getCoreListSuccess(coreBean);
                        } else {
                            mView.onError(response.code);
                        }
                }
        });
    }
}
