/*
 * Loads a task's processing history: getTaskProcess sends the process id with the stored token,
 * and the reply list reaches the view in one call. A loading view covers the request when the view
 * is a BaseActivity.
 */
package com.welbefen.alvolin.management.present;

import alvolin.it.com.baselib.base.dm.ui.activity.BaseActivity;
import alvolin.it.com.baselib.https.callback.AppCompatListCallBack;
import alvolin.it.com.baselib.https.data.DataResponse;
import alvolin.it.com.baselib.https.repository.AppCompatRepository;
import alvolin.it.com.baselib.util.JsonUtils;

import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.management.model.ProgressModule;

import java.util.List;

public class ProgressPresenter implements ProgressContract.Presenter{

    private ProgressContract.View mView;

    /**
     * Links itself to the view through setPresenter during construction.
     */
    public ProgressPresenter(ProgressContract.View view){
        this.mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }


    @Override
    public void getTaskProcess(String processId) {
        if (mView instanceof BaseActivity) {
            ((BaseActivity) mView).showLoadingView();
        }

        // processid is the single request key, and the token is given to createRequestParams as
        // the third argument.
        AppCompatRepository.get().url("https://server.example:8185/GridGuardServer/bjsystask/getTaskProcess")
                .params(JsonUtils.createRequestParams(new String[]{"processid"}, new String[]{processId}, UserPageConstant.getToken()))
                .build()
                .execute(new AppCompatListCallBack<ProgressModule>() {
                    @Override
                    public void onListComplete(List<ProgressModule> resultlist, DataResponse response) {
                        if (mView instanceof BaseActivity) {
                            ((BaseActivity) mView).dismissLoadingView();
                        }
                        // Only code "0" forwards the list; any other code, or a null one, calls
                        // onError, and the server's message is dropped.
                        if ("0".equals(response.code)) {
                            mView.loadingTaskProcess(resultlist);
                        } else {
                            mView.onError(response.code);
                        }
                    }
                });
    }

}
