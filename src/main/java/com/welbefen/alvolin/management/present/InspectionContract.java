/*
 * Pairs the patrol screen's View with its Presenter: the start, end and status calls each answer
 * through one matching View callback, and any server failure reaches onError with the response
 * code only.
 */
package com.welbefen.alvolin.management.present;

import alvolin.it.com.baselib.base.dm.base.BasePresenter;
import alvolin.it.com.baselib.base.dm.base.BaseView;

import com.welbefen.alvolin.management.model.PatrolBean;

public class InspectionContract {

    public interface View extends BaseView<Presenter> {

        //开始巡检 调用后台接口
        void startInspectionSuccess(String locusId);
        void endInspectionSuccess();
        void isInspectionSuccess(PatrolBean bean);


        void onError(String errorCode);

    }

    public interface Presenter extends BasePresenter {

        void startInspection(String trid, String tid, String userId);
        void endInspection(String locusId);
        void isPatrol(String userId);

    }
}
