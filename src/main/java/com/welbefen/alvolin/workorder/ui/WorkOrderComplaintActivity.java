/*
 * Transfers a work order to another person. The user picks that person in
 * WorkOrderChoosePersonActivity, types a note and submits. Submitting takes two presenter round
 * trips in a fixed order: getSecretKey first, then, in loadingSuccessSecretKey, orderOptAct. The
 * model sent with orderOptAct is built from the returned key, the chosen person, and the order,
 * task and process ids read from the launch bundle. On success the activity sets RESULT_OK and
 * finishes. An error equal to HttpErrorStr.ERROR_107 is treated the same way after a toast, and
 * other errors go to the shared handler.
 */
package com.welbefen.alvolin.workorder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import alvolin.it.com.baselib.util.IntentUtils;
import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welbefen.alvolin.constants.HttpErrorStr;
import com.welbefen.alvolin.constants.UserPageConstant;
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

public class WorkOrderComplaintActivity extends RootActivity implements WorkOrderPresentContract.View {

    @BindView(com.alvolin.mx.jbws.R.id.edt_suggest_content)
    EditText edtSuggestContent;
    @BindView(com.alvolin.mx.jbws.R.id.btn_complaint)
    TextView btn_complaint;
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.tv_complaint_person)
    TextView tv_complaint_person;
    private  WorkOrderPresentContract.Presenter mPresenter;
    /**
     * Ids taken from the launch bundle. workOrderId, taskid and processid are copied into the
     * submit model unchanged.
     */
    private String workOrderId;
    /**
     * Set only from the picker's result, together with the displayed name. The submit check looks
     * at the name text, not at this field.
     */
    private String complaintPersonId;
    private String taskid;
    private String processid;

    @Override
    protected void onInitParams(Bundle bundle) {
        // A null bundle throws here and falls back to the empty string. A missing key yields null
        // instead, because getString returns null without throwing.
        try {
            workOrderId = bundle.getString("workOrderId");
        }catch (Exception e){
            workOrderId = "";
        }
        try {
            taskid = bundle.getString("taskid");
        }catch (Exception e){
            taskid = "";
        }

        try {
            processid = bundle.getString("processid");
        }catch (Exception e){
            processid = "";
        }
    }

    @Override
    protected void initContentView() {
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_work_order_complaint);
        ButterKnife.bind(this);
        // The presenter reaches this class only through setPresenter, because the constructed
        // object is not kept here.
        new WorkOrderPresent(WorkOrderComplaintActivity.this);
    }

    @Override
    protected void initView() {
        actionBar.setTitle("工单转办");
        actionBar.setPadding(0,46,0,0);
        initListener();
    }

    @Override
    protected void initAsync() {

    }

    @Override
    protected void initData() {

    }

    @OnClick({com.alvolin.mx.jbws.R.id.rel_complaint_person, com.alvolin.mx.jbws.R.id.btn_complaint})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.alvolin.mx.jbws.R.id.rel_complaint_person:
                // Request code 52 must match the check in onActivityResult, or the chosen person
                // is ignored.
                IntentUtils.startAtyForResult(WorkOrderComplaintActivity.this,WorkOrderChoosePersonActivity.class,52);
                break;

            case com.alvolin.mx.jbws.R.id.btn_complaint:
                // The displayed name is the only guard. Because the text is trimmed, a label
                // containing only spaces counts as no person chosen.
                if(TextUtils.isEmpty(tv_complaint_person.getText().toString().trim())){
                    ToastUtils.custom("请选择转办人");
                }else{
                    // A key is fetched for each submit. The transfer itself is sent from
                    // loadingSuccessSecretKey once the key arrives.
                    mPresenter.getSecretKey();
                }
                break;
        }
    }

    /**
     * Builds the transfer request. The type code "3" is used as given, the handler id and name
     * come from the picked person, and the phone, end-handler and leader fields are sent as empty
     * strings. The note goes in as a one-element list, so an empty note is sent as [""] rather
     * than as an empty list.
     */
    private OrderOptForActModel initModel(String secretKey) {
        OrderOptForActModel orderOptForActModel = new OrderOptForActModel();
        orderOptForActModel.setHandlerid(complaintPersonId);
        orderOptForActModel.setHandlername(tv_complaint_person.getText().toString().trim());
        orderOptForActModel.setOrderid(workOrderId);
        orderOptForActModel.setType("3");
        orderOptForActModel.setKey(secretKey);
        orderOptForActModel.setPhone("");
        orderOptForActModel.setEndhandler("");
        orderOptForActModel.setEndhandlerid("");
        orderOptForActModel.setTaskid(taskid);
        orderOptForActModel.setProcessid(processid);
        orderOptForActModel.setBranchleader("");
        orderOptForActModel.setBranchleaderid("");
        orderOptForActModel.setDirectlyleader("");
        orderOptForActModel.setDirectlyleaderid("");
        orderOptForActModel.setUserid(UserPageConstant.getUserId());
        orderOptForActModel.setAttachfilelist(new ArrayList<>());
        ArrayList<String> opetanArray = new ArrayList<>();
        opetanArray.add(edtSuggestContent.getText().toString().trim());
        orderOptForActModel.setOperdetail(opetanArray);
        return orderOptForActModel;

    }
    private void initListener() {
        EdtUtil.setEditEMO(edtSuggestContent);
        edtSuggestContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int num = edtSuggestContent.getText().length();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick under request code 52 updates the form. A cancelled picker leaves
        // any earlier choice in place.
        if(resultCode == RESULT_OK&&requestCode== 52){
            // The extra key DepartmentModule and the ComplaintModel type must match what
            // WorkOrderChoosePersonActivity puts in its result.
            ComplaintModel departmentModule = (ComplaintModel)data.getSerializableExtra("DepartmentModule");
            tv_complaint_person.setText(departmentModule.getAlias());
           complaintPersonId = departmentModule.getUserid();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public void loadError(String errorStr) {
         // This error code is handled as the task being already completed. The caller gets the
         // same RESULT_OK as after a successful transfer.
         if(errorStr.equals(HttpErrorStr.ERROR_107)){
             ToastUtils.custom("该任务已办结");
             setResult(RESULT_OK);
             finish();
         }else{
             HttpErrorStr.onError(errorStr,this);
         }
    }

    @Override
    public void loadingSuccess() {

    }

    @Override
    public void loadErrorCommit(String errorcode, String errorStr) {

    }

    @Override
    public void loadingSuccessComplaintPerson(List<ComplaintModel> complaintModel) {

    }

    @Override
    public void loadingSuccessOrderList(List<OrderListModel> orderListModel) {

    }

    @Override
    public void loadingSuccessLeader(List<LeaderModel> leaderModelList) {

    }

    @Override
    public void loadingSuccessOrderDetail(OrderDetailModel orderDetailModel) {

    }

    @Override
    public void loadingSuccessOrderOptAct() {
        ToastUtils.custom("转办成功");
        setResult(RESULT_OK);
        // Resets the picker's static selection, so a later picker session does not start with this
        // index.
        WorkOrderChoosePersonActivity.posChoose = -1;
        finish();
    }

    @Override
    public void loadingSuccessSecretKey(String secretKey) {


        // Second step of the submit. The model is built now, so it captures the note and person as
        // they are when the key arrives, not as they were when the button was pressed.
        mPresenter.orderOptAct( initModel(secretKey));
    }

    @Override
    public void setPresenter(WorkOrderPresentContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
