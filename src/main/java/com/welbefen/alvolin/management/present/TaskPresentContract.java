/*
 * Pairs a view and a presenter for task screens. The presenter takes request inputs such as
 * status, ids, tokens and timestamps for task lists, task details, result reports and person
 * lookups. The view receives each outcome through a matching callback, or an error code.
 */
package com.welbefen.alvolin.management.present;

import alvolin.it.com.baselib.base.dm.base.BasePresenter;
import alvolin.it.com.baselib.base.dm.base.BaseView;

import com.welbefen.alvolin.management.model.AssignPersonModule;
import com.welbefen.alvolin.management.model.TaskDetailModel;
import com.welbefen.alvolin.management.model.TaskListModel;
import com.welbefen.alvolin.management.model.TurnPersonModule;

import java.util.List;

public class TaskPresentContract {


    /**
     * loadErrorCommit carries a message as well as a code, while loadError gets only the code.
     */
    public interface View extends BaseView<Presenter> {

        //加载成功
        void loadingSuccess();

        //加载成功
        void loadingSuccessTaskList(List<TaskListModel> list);

        //加载成功
        void loadingSuccessTaskDetail(TaskDetailModel  list);

        void getAssignPersonList(List<AssignPersonModule> list); //获取人员列表

        void getTurnPerson(List<TurnPersonModule> list);    //查询群处置接口

        void loadError(String code);

        void loadErrorCommit(String msg,String code); //提交失败
        
    }

    public interface Presenter extends BasePresenter {

        void taskList(String status,String Timestamp); //任务列表

        void taskDetail(String id,String token,String Timestamp); //任务详情

        /**
         * handle takes the report result together with a coordinate pair and an address, all as
         * strings, plus a token.
         */
        void handle(String id,String type,String status,String message,String name,String coordinateLongitude,String coordinateLatitude,String address,String token); //上报结果

        void getAssignPerson(String resourceId,String id,String Timestamp); //获取指派人员

        void getTurnPerson(String resourceId,String id,String Timestamp); //获取群处置人员

    }


}
