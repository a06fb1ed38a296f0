/*
 * Presenter for the task screens: it loads a task's detail, the user's waiting-task list, and the
 * people a task can be assigned or transferred to, and it submits a handling action. Each method
 * follows the same shape: show the loading view if the view is a BaseActivity, send the arguments
 * as keys and values paired by position together with the stored token, then dismiss the loading
 * view and call one success callback when the code is "0". Failures reach loadError with the code
 * only, except in handle, which calls loadErrorCommit with the message as well.
 */
package com.welbefen.alvolin.management.present;

import alvolin.it.com.baselib.base.dm.ui.activity.BaseActivity;
import alvolin.it.com.baselib.https.callback.AppCompatDataCallback;
import alvolin.it.com.baselib.https.callback.AppCompatListCallBack;
import alvolin.it.com.baselib.https.data.DataResponse;
import alvolin.it.com.baselib.https.repository.AppCompatRepository;
import alvolin.it.com.baselib.util.JsonUtils;

import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.management.model.AssignPersonModule;
import com.welbefen.alvolin.management.model.TaskDetailModel;
import com.welbefen.alvolin.management.model.TaskListModel;
import com.welbefen.alvolin.management.model.TurnPersonModule;

import java.util.List;

public class TaskPresent implements TaskPresentContract.Presenter {

    /**
     * The only state is the view that receives every callback; it is set once, in the constructor.
     */
    private TaskPresentContract.View mView;


    /**
     * Links itself to the view through setPresenter while being constructed.
     */
    public TaskPresent(TaskPresentContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * Fetches a single task by user, task and process id and passes the parsed detail to
     * loadingSuccessTaskDetail without a null check.
     */
    @Override
    public void taskDetail(String userId, String taskId, String processId) {
        if (mView instanceof BaseActivity) {
            ((BaseActivity) mView).showLoadingView();
        }

        AppCompatRepository.get().url("https://server.example:8185/GridGuardServer/bjsystask/getTaskDetail")
                .params(JsonUtils.createRequestParams(new String[]{"userid", "taskid", "processid"}, new String[]{userId, taskId, processId}, UserPageConstant.getToken()))
                .build()
                .execute(new AppCompatDataCallback<TaskDetailModel>() {
                    @Override
                    public void onComplete(TaskDetailModel entity, DataResponse response) {
                        if (mView instanceof BaseActivity) {
                            ((BaseActivity) mView).dismissLoadingView();
                        }
                        if ("0".equals(response.code)) {
                            mView.loadingSuccessTaskDetail(entity);
                        } else {
                            // Only the code reaches the view here; the server's message is
                            // dropped.
                            mView.loadError(response.code);
                        }
                    }
                });
    }

    /**
     * Fetches the waiting events for a user; the type argument goes out unchanged under the key
     * "type".
     */
    @Override
    public void taskList(String userId, String type) {
        if (mView instanceof BaseActivity) {
            ((BaseActivity) mView).showLoadingView();
        }

        AppCompatRepository.get().url("https://server.example:8185/GridGuardServer/bjsystask/getWaitEventForUser")
                .params(JsonUtils.createRequestParams(new String[]{"userid", "type"}, new String[]{userId, type}, UserPageConstant.getToken()))
                .build()
                .execute(new AppCompatListCallBack<TaskListModel>() {
                    @Override
                    public void onListComplete(List<TaskListModel> resultlist, DataResponse response) {
                        // The loading view is dismissed before the code is checked, so it closes
                        // on failure as well as on success.
                        if (mView instanceof BaseActivity) {
                            ((BaseActivity) mView).dismissLoadingView();
                        }

                        if ("0".equals(response.code)) {
                            mView.loadingSuccessTaskList(resultlist);
                        } else {
                            mView.loadError(response.code);
                        }
                    }
                });

    }

    /**
     * Submits one handling step with nine fields. Keys and values match by position, so adding a
     * parameter means inserting it at the same index in both arrays; for example, arriversroleid
     * is fifth in both.
     */
    @Override
    public void handle(String type, String userId, String processId, String arrivers, String arriversRoleId, String operDetail,
                       String eventImg, String operVideo, String closeTime) {
        if (mView instanceof BaseActivity) {
            ((BaseActivity) mView).showLoadingView();
        }
        AppCompatRepository.post().url("https://server.example:8185/GridGuardServer/bjsysevent/bjsysHandle")
                .params(JsonUtils.createRequestParams(new String[]{"type", "userid", "processid", "arrivers", "arriversroleid", "operdetail", "eventimg", "opervideo", "closetime"}, new String[]{type, userId, processId, arrivers, arriversRoleId, operDetail, eventImg, operVideo, closeTime}, UserPageConstant.getToken()))
                .build()
                .execute(new AppCompatListCallBack() {
                    @Override
                    public void onListComplete(List lst, DataResponse response) {
                        if (mView instanceof BaseActivity) {
                            ((BaseActivity) mView).dismissLoadingView();
                        }
                        // The reply list is not read; code "0" calls loadingSuccess with no data,
                        // and any other code passes the code and the message to loadErrorCommit.
                        if ("0".equals(response.code)) {
                            mView.loadingSuccess();
                        } else {
                            mView.loadErrorCommit(response.code, response.message);
                        }
                    }
                });

    }


    /**
     * 获取指定任务的可指派人员
     */
    @Override
    public void getAssignPerson(String userId, String queryParm, String processId) {
        // queryParm is sent under the key "queryparm", and the resulting list of assignable people
        // goes to getAssignPersonList.
        if (mView instanceof BaseActivity) {
            ((BaseActivity) mView).showLoadingView();
        }
        AppCompatRepository.get().url("https://server.example:8185/GridGuardServer/bjsysuser/getAssignUsers")
                .params(JsonUtils.createRequestParams(new String[]{"userid", "queryparm", "processid"}, new String[]{userId, queryParm, processId}, UserPageConstant.getToken()))
                .build()
                .execute(new AppCompatListCallBack<AssignPersonModule>() {
                    @Override
                    public void onListComplete(List<AssignPersonModule> resultlist, DataResponse response) {
                        if (mView instanceof BaseActivity) {
                            ((BaseActivity) mView).dismissLoadingView();
                        }
                        if ("0".equals(response.code)) {
                            mView.getAssignPersonList(resultlist);
                        } else {
                            mView.loadError(response.code);
                        }
                    }
                });
    }


    /**
     * 获取可转派人员
     */
    @Override
    public void getTurnPerson(String type, String userId, String queryParm) {
        // Follows the same flow as getAssignPerson but asks for transfer candidates, with type in
        // place of processid; the results go to the view's getTurnPerson.
        if(mView instanceof  BaseActivity){
            ((BaseActivity) mView).showLoadingView();
        }
        AppCompatRepository.get().url("https://server.example:8185/GridGuardServer/bjsysuser/getTurnUsers")
                .params(JsonUtils.createRequestParams(new String[]{"type","userid","queryparm"},new String[]{type,userId,queryParm},UserPageConstant.getToken()))
                .build()
                .execute(new AppCompatListCallBack<TurnPersonModule>() {
                    @Override
                    public void onListComplete(List<TurnPersonModule> resultlist, DataResponse response) {
                        if (mView instanceof BaseActivity) {
                            ((BaseActivity) mView).dismissLoadingView();
                        }
                        if ("0".equals(response.code)) {
                            mView.getTurnPerson(resultlist);
                        } else {
                            mView.loadError(response.code);
                        }
                    }
                });
    }
}
