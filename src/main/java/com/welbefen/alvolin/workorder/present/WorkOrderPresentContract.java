/*
 * Declares the work-order requests a view can make and the callbacks that answer them. A view
 * implements View, receives its Presenter through setPresenter, and calls the request methods.
 * Results then arrive asynchronously through one of the loadingSuccess methods or an error
 * callback.
 */
package com.welbefen.alvolin.workorder.present;

import alvolin.it.com.baselib.base.dm.base.BasePresenter;
import alvolin.it.com.baselib.base.dm.base.BaseView;

import com.welbefen.alvolin.workorder.model.ComplaintModel;
import com.welbefen.alvolin.workorder.model.LeaderModel;
import com.welbefen.alvolin.workorder.model.OrderDetailModel;
import com.welbefen.alvolin.workorder.model.OrderListModel;
import com.welbefen.alvolin.workorder.model.OrderOptForActModel;

import java.util.List;

public class WorkOrderPresentContract {

    public interface Presenter extends BasePresenter {

        void orderDetail(String orderid, String userid);

        void getOrderList(String userid);

        void orderOptAct(OrderOptForActModel model);

        void complaintPerson(String userid);

        /**
         * stringExtra carries the name or department search text, which is sent under the key
         * parms.
         */
        void chooseComplaintPerson(String stringExtra, String userid);

        void chooseLeader();

        void getSecretKey();
    }

    public interface View extends BaseView<Presenter> {
        void loadingSuccess();

        void loadingSuccessOrderDetail(OrderDetailModel data);

        void loadingSuccessOrderList(List<OrderListModel> data);

        void loadingSuccessOrderOptAct();

        void loadError(String code);

        void loadingSuccessComplaintPerson(List<ComplaintModel> data);

        void loadingSuccessLeader(List<LeaderModel> data);

        void loadingSuccessSecretKey(String s);

        /**
         * Error callback that carries the server message as well as the code.
         */
        void loadErrorCommit(String code, String message);
    }
}
