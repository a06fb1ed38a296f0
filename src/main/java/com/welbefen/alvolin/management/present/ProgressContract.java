/*
 * Contract for the task-progress screen: getTaskProcess answers either with the whole step list
 * through loadingTaskProcess, or with only the response code through onError.
 */
package com.welbefen.alvolin.management.present;

import alvolin.it.com.baselib.base.dm.base.BasePresenter;
import alvolin.it.com.baselib.base.dm.base.BaseView;

import com.welbefen.alvolin.management.model.ProgressModule;

import java.util.List;

public class ProgressContract {


    public interface View extends BaseView<Presenter> {


        void loadingTaskProcess(List<ProgressModule> resultlist);

        void onError(String errorCode);
    }

    public interface Presenter extends BasePresenter {

        void getTaskProcess(String processId);
    }

}
