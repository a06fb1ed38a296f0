/*
 * Drives a patrol session against the server: startInspection opens a track and returns its id,
 * endInspection closes the track with that id, and isPatrol asks whether the user is currently
 * patrolling. The id delivered to startInspectionSuccess is the value endInspection expects. This
 * presenter stores only the view, so the caller has to hold on to that id between the two calls.
 * Errors reach the view through onError with the response code, and the message is not passed on.
 */
package com.welbefen.alvolin.management.present;

import alvolin.it.com.baselib.base.dm.ui.activity.BaseActivity;
import alvolin.it.com.baselib.https.callback.AppCompatDataCallback;
import alvolin.it.com.baselib.https.callback.AppCompatListCallBack;
import alvolin.it.com.baselib.https.data.DataResponse;
import alvolin.it.com.baselib.https.repository.AppCompatRepository;
import alvolin.it.com.baselib.util.JsonUtils;
import alvolin.it.com.baselib.util.Network;
import alvolin.it.com.baselib.util.ToastUtils;

import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.management.model.AssignPersonModule;
import com.welbefen.alvolin.management.model.LocusEntity;
import com.welbefen.alvolin.management.model.PatrolBean;

import java.util.List;

public class InspectionPresenter implements InspectionContract.Presenter {
    private InspectionContract.View mView;
    /**
     * Links itself to the view through setPresenter during construction.
     */
    public InspectionPresenter(InspectionContract.View view){
        this.mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void startInspection(String trid, String tid, String userId) {
        //网络请求处理
        if (!Network.isNetworkAvailable()) {
            ToastUtils.custom("当前网络不可用，请检查您的网络");
            return;
        }
        if (mView instanceof BaseActivity) {
            ((BaseActivity) mView).showLoadingView();
        }
        // Keys pair with values by position: trid, tid, then the user id taken from
        // UserPageConstant.
        AppCompatRepository.post().url("https://server.example:8185/GridGuardServer/locus/saveLocusCode")
                .params(JsonUtils.createRequestParams(new String[]{"trid", "tid", "userid"}, new String[]{trid, tid, UserPageConstant.getUserId()}, UserPageConstant.getToken()))
                .build()
                .execute(new AppCompatDataCallback<LocusEntity>() {
                    @Override
                    public void onComplete(LocusEntity entity, DataResponse response) {
                        if (mView instanceof BaseActivity) {
                            ((BaseActivity) mView).dismissLoadingView();
                        }
                        if ("0".equals(response.code)) {
                            // A success reply with no body produces no view callback; the loading
                            // view has already been dismissed above.
                            if (entity != null)
                                mView.startInspectionSuccess(entity.getLocusid());
                        } else {
                            mView.onError(response.code);
                        }
                    }
                });
    }

    @Override
    public void endInspection(String locusId) {
        if (mView instanceof BaseActivity) {
            ((BaseActivity) mView).showLoadingView();
        }
        // The reply is read as a list, but only its response code decides between
        // endInspectionSuccess and onError.
        AppCompatRepository.post().url("https://server.example:8185/GridGuardServer/locus/endLocus")
                .params(JsonUtils.createRequestParams(new String[]{"locusid", "userid"}, new String[]{locusId, UserPageConstant.getUserId()}, UserPageConstant.getToken()))
                .build()
                .execute(new AppCompatListCallBack<AssignPersonModule>() {
                    @Override
                    public void onListComplete(List<AssignPersonModule> resultlist, DataResponse response) {
                        if (mView instanceof BaseActivity) {
                            ((BaseActivity) mView).dismissLoadingView();
                        }
                        if ("0".equals(response.code)) {
                            mView.endInspectionSuccess();
                        } else {
                                mView.onError(response.code);
                        }
                    }
                });
    }

    /**
     * 判断是否正在巡查
     */
    @Override
    public void isPatrol(String userId){
        // This is the same offline guard as in startInspection; this status query shows no loading
        // view at all.
        if (!Network.isNetworkAvailable()) {
            ToastUtils.custom("当前网络不可用，请检查您的网络");
            return;
        }
        // isDisk(false) and isResetCache(false) are set only on this request among this
        // presenter's calls.
        AppCompatRepository.post().url("https://server.example:8185/GridGuardServer/locus/isPatrol")
                .params(JsonUtils.createRequestParams(new String[]{"userid"}, new String[]{userId}, UserPageConstant.getToken()))
                .isDisk(false)
                .isResetCache(false)
                .build()
                .execute(new AppCompatDataCallback<PatrolBean>() {
                    @Override
                    public void onComplete(PatrolBean entity, DataResponse response) {
                        if ("0".equals(response.code)) {
                            // Unlike in startInspection, the entity is passed on without a null
                            // check.
                            mView.isInspectionSuccess(entity);
                        } else {
                            mView.onError(response.code);
                        }
                    }
                });
    }
}
