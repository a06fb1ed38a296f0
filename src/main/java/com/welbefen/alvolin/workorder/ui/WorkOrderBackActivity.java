/*
 * Sends a work order back with a reason the user types. A click on the return button asks the
 * presenter for a key. loadingSuccessSecretKey then builds a type "4" operation from that key, the
 * three ids read from the extras and the typed text, and submits it. Finally
 * loadingSuccessOrderOptAct shows a toast, sets RESULT_OK and finishes. Each step runs only when
 * the previous presenter call succeeds.
 */
package com.welbefen.alvolin.workorder.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welbefen.alvolin.constants.HttpErrorStr;
import com.welbefen.alvolin.workorder.model.ComplaintModel;
import com.welbefen.alvolin.workorder.model.LeaderModel;
import com.welbefen.alvolin.workorder.model.OrderDetailModel;
import com.welbefen.alvolin.workorder.model.OrderListModel;
import com.welbefen.alvolin.workorder.model.OrderOptForActModel;
import com.welbefen.alvolin.workorder.present.WorkOrderPresent;
import com.welbefen.alvolin.workorder.present.WorkOrderPresentContract;
import com.welbefen.client.RootActivity;
import com.welbefen.client.util.EdtUtil;
import com.welbefen.kit.R;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderBackActivity extends RootActivity implements WorkOrderPresentContract.View {
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    private WorkOrderPresentContract.Presenter mPresenter;
    @BindView(com.alvolin.mx.jbws.R.id.edt_suggest_content)
    EditText edtSuggestContent;
    @BindView(com.alvolin.mx.jbws.R.id.btn_work__order_back)
    TextView btn_work__order_back;
    private String workOrderId,taskid,processid;
    @Override
    protected void onInitParams(Bundle extras) {
        // Each getString is guarded separately. If extras is null, every call throws and all three
        // ids fall back to ""; an absent key gives null, not "".
        try {
            workOrderId = extras.getString("workOrderId");
        } catch (Exception e) {
            workOrderId = "";
        }
        try {
            taskid = extras.getString("taskid");
        } catch (Exception e) {
            taskid = "";
        }
        try {
            processid = extras.getString("processid");
        } catch (Exception e) {
            processid = "";
        }
    }

    @Override
    protected void initContentView() {
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_work_order_back);
        ButterKnife.bind(this);
        // The presenter is not kept here; mPresenter is set only through setPresenter, which must
        // run before the button is pressed.
        new WorkOrderPresent(this);
    }

    @Override
    protected void initView() {
        actionBar.setTitle("工单退回");
        actionBar.setPadding(0, 46, 0, 0);
        initListener();
    }

    @Override
    protected void initAsync() {

    }

    private void initListener() {
        EdtUtil.setEditEMO(edtSuggestContent);
        edtSuggestContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                edtSuggestContent.getText().length();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();

    }

    @Override
    public void setPresenter(WorkOrderPresentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void loadingSuccess() {

    }

    @Override
    public void loadingSuccessOrderList(List<OrderListModel> model) {

    }

    @Override
    public void loadingSuccessLeader(List<LeaderModel> leaderModels) {

    }

    @Override
    public void loadingSuccessComplaintPerson(List<ComplaintModel> complaintModels) {

    }

    @Override
    public void loadingSuccessOrderDetail(OrderDetailModel model) {

    }

    @Override
    public void loadingSuccessSecretKey(String key) {
        // The key is handled only here. A new key is fetched for each click, and the model is
        // built at that moment from the current text.
        mPresenter.orderOptAct(initModel(key));
    }

    @Override
    public void loadingSuccessOrderOptAct() {
        ToastUtils.custom("退回成功");
        // RESULT_OK carries no data; the caller learns only that the return went through.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Handler, phone and leader fields go out as empty strings and attachments as an empty list.
     * Only the order, task and process ids, the key and the reason carry values.
     */
    private OrderOptForActModel initModel(String key) {
        OrderOptForActModel taskModel = new OrderOptForActModel();
        taskModel.setHandlerid("");
        taskModel.setHandlername("");
        taskModel.setOrderid(workOrderId);
        taskModel.setType("4");
        taskModel.setKey(key);
        taskModel.setPhone("");
        taskModel.setTaskid(taskid);
        taskModel.setProcessid(processid);
        taskModel.setEndhandler("");
        taskModel.setEndhandlerid("");
        taskModel.setBranchleader("");
        taskModel.setBranchleaderid("");
        taskModel.setDirectlyleader("");
        taskModel.setDirectlyleaderid("");
        taskModel.setAttachfilelist(new ArrayList<String>());
        // The reason goes in as a one-element list of the trimmed text. Blank input still sends
        // one empty string, since nothing here checks it.
        List<String> details = new ArrayList<>();
        details.add(edtSuggestContent.getText().toString().trim());
        taskModel.setOperdetail(details);
        return taskModel;
    }

    @Override
    public void loadError(String error) {
        HttpErrorStr.onError(error, this);
    }

    @Override
    public void loadErrorCommit(String msg, String error) {
        // A msg of "1" shows the error text as a toast; any other msg is handed to HttpErrorStr,
        // and error is then not used.
        if (msg.equals("1")) {
            ToastUtils.custom(error);
        } else {
            HttpErrorStr.onError(msg, this);
        }
    }

    @OnClick({com.alvolin.mx.jbws.R.id.btn_work__order_back})
    public void onViewClicked(View view) {
        // The binding routes only the return button here.
        switch (view.getId()) {
            case com.alvolin.mx.jbws.R.id.btn_work__order_back:
                mPresenter.getSecretKey();
                break;
        }
    }
}
