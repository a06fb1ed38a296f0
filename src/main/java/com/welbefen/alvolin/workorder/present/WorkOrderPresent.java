/*
 * Issues each work-order request to the server and forwards the parsed reply to the view. Every
 * method follows the same sequence: show the loading view if the view is a BaseActivity, build
 * parameters with the user token, execute the request, then in the callback dismiss the loading
 * view before dispatching on the response code. A code of "0" sends the typed data to the matching
 * loadingSuccess method; any other code, including null, goes to loadError, except in
 * getSecretKey, which also passes the server message to loadErrorCommit. No state is kept beyond
 * the view reference, so overlapping requests all toggle the same loading view.
 */
package com.welbefen.alvolin.workorder.present;

import alvolin.it.com.baselib.base.dm.ui.activity.BaseActivity;
import alvolin.it.com.baselib.https.callback.AppCompatDataCallback;
import alvolin.it.com.baselib.https.callback.AppCompatListCallBack;
import alvolin.it.com.baselib.https.data.DataResponse;
import alvolin.it.com.baselib.https.repository.AppCompatRepository;
import alvolin.it.com.baselib.util.JsonUtils;

import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.workorder.model.ComplaintModel;
import com.welbefen.alvolin.workorder.model.LeaderModel;
import com.welbefen.alvolin.workorder.model.OrderDetailModel;
import com.welbefen.alvolin.workorder.model.OrderListModel;
import com.welbefen.alvolin.workorder.model.OrderOptForActModel;
import com.welbefen.client.util.JsonUtilForActOpt;

import java.util.List;

public class WorkOrderPresent implements WorkOrderPresentContract.Presenter {
    /**
     * Assigned once in the constructor and read by every callback when its reply arrives.
     */
    private WorkOrderPresentContract.View mView;

    public WorkOrderPresent(WorkOrderPresentContract.View view) {
        mView = view;
        // Registers this presenter with the view, so the view must be able to accept setPresenter
        // by the time this constructor runs.
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }


    @Override
    public void orderDetail(String orderId, String userId) {
        // Only activities get a spinner; other views receive results without one. The matching
        // dismiss happens in the callback.
        if (mView instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mView;
            activity.showLoadingView();
        }
        String s = "https://api.example:8185/GridGuardServer/workOrder/getWorkOrder";
        AppCompatRepository.get()
                .url(s)
                .params(JsonUtils.createRequestParams(new String[]{"orderid", "userid"}, new String[]{orderId, userId}, UserPageConstant.getToken()))
                .build().execute(new AppCompatDataCallback<OrderDetailModel>() {
            @Override
            public void onComplete(OrderDetailModel orderDetailModel, DataResponse response) {
                // Hiding the spinner first means the view's success or error handler runs with the
                // spinner already gone.
                if (mView instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) mView;
                    activity.dismissLoadingView();
                }
                // Comparing from the literal side avoids a NullPointerException when the response
                // carries no code; a null code takes the error branch.
                if ("0".equals(response.code)) {
                    mView.loadingSuccessOrderDetail(orderDetailModel);
                }else {
                    mView.loadError(response.code);
                }
            }
        });
    }

    @Override
    public void getOrderList(String userId) {
        if (mView instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mView;
            activity.showLoadingView();
        }
        String orderListUrl = "https://api.example:8185/GridGuardServer/workOrder/workOrderList";
        AppCompatRepository.get()
                .url(orderListUrl)
                .params(JsonUtils.createRequestParams(new String[]{"userid"}, new String[]{userId}, UserPageConstant.getToken()))
                .build().execute(new AppCompatListCallBack<OrderListModel>() {
            @Override
            public void onListComplete(List<OrderListModel> data, DataResponse response) {
                if (mView instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) mView;
                    activity.dismissLoadingView();
                }
                if ("0".equals(response.code)) {
                    mView.loadingSuccessOrderList(data);
                }else {
                    mView.loadError(response.code);
                }
            }
        });
    }

    @Override
    public void orderOptAct(OrderOptForActModel model) {
        if (mView instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mView;
            activity.showLoadingView();
        }
        String url = "https://api.example:8185/GridGuardServer/worder/activitiWorderHandler";
        // Unlike the lookups, this is a POST, and JsonUtilForActOpt builds its parameters from the
        // whole model rather than from key and value arrays.
        AppCompatRepository.post()
                .url(url)
                .params(JsonUtilForActOpt.createRequestParams(model, UserPageConstant.getToken()))
                .build().execute(new AppCompatListCallBack() {
            @Override
            public void onListComplete(List list, DataResponse response) {
                if (mView instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) mView;
                    activity.dismissLoadingView();
                }
                if ("0".equals(response.code)) {
                    mView.loadingSuccessOrderOptAct();
                }else {
                    mView.loadError(response.code);
                }
            }
        });
    }

    @Override
    public void complaintPerson(String userId) {
        if (mView instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mView;
            activity.showLoadingView();
        }
        String s = "https://api.example:8185/GridGuardServer/gridman/getGridmansForDept";
        AppCompatRepository.get()
                .url(s)
                .params(JsonUtils.createRequestParams(new String[]{"userid"}, new String[]{userId}, UserPageConstant.getToken()))
                .build().execute(new AppCompatListCallBack<ComplaintModel>() {
            @Override
            public void onListComplete(List<ComplaintModel> data, DataResponse response) {
                if (mView instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) mView;
                    activity.dismissLoadingView();
                }
                if ("0".equals(response.code)) {
                    mView.loadingSuccessComplaintPerson(data);
                }else {
                    mView.loadError(response.code);
                }
            }
        });
    }

    @Override
    public void chooseComplaintPerson(String nameOrDept, String userId) {
        if (mView instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mView;
            activity.showLoadingView();
        }
        String s = "https://api.example:8185/GridGuardServer/gridman/getGridmansByNameOrDept";
        AppCompatRepository.get()
                .url(s)
                .params(JsonUtils.createRequestParams(new String[]{"parms", "userid"}, new String[]{nameOrDept, userId}, UserPageConstant.getToken()))
                .build().execute(new AppCompatListCallBack<ComplaintModel>() {
            @Override
            public void onListComplete(List<ComplaintModel> data, DataResponse response) {
                if (mView instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) mView;
                    activity.dismissLoadingView();
                }
                if ("0".equals(response.code)) {
                    mView.loadingSuccessComplaintPerson(data);
                }else {
                    mView.loadError(response.code);
                }
            }
        });
    }

    @Override
    public void chooseLeader() {
        if (mView instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mView;
            activity.showLoadingView();
        }
        String s = "https://api.example:8185/GridGuardServer/workOrder/branchLeaderList";
        AppCompatRepository.get()
                .url(s)
                .params(JsonUtils.createRequestParams(new String[]{}, new String[]{}, UserPageConstant.getToken()))
                .build().execute(new AppCompatListCallBack<LeaderModel>() {
            @Override
            public void onListComplete(List<LeaderModel> data, DataResponse response) {
                if (mView instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) mView;
                    activity.dismissLoadingView();
                }
                if ("0".equals(response.code)) {
                    mView.loadingSuccessLeader(data);
                }else {
                    mView.loadError(response.code);
                }
            }
        });
    }

    @Override
    public void getSecretKey() {
        if (mView instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mView;
            activity.showLoadingView();
        }
        String s = "https://api.example:8185/GridGuardServer/worder/getSecretKey";
        AppCompatRepository.get()
                .url(s)
                .params(JsonUtils.createRequestParams(new String[]{}, new String[]{}, UserPageConstant.getToken()))
                .build().execute(new AppCompatDataCallback<String>() {
            @Override
            public void onComplete(String s, DataResponse response) {
                if (mView instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) mView;
                    activity.dismissLoadingView();
                }
                if ("0".equals(response.code)) {
                    mView.loadingSuccessSecretKey(s);
                }else {
                    // Only this request uses loadErrorCommit, passing the server message along
                    // with the code.
                    mView.loadErrorCommit(response.code, response.message);
                }
            }
        });
    }

}
