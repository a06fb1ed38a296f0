/*
 * Adds two inputs to the channel-"1" handling screen: a branch leader chosen in
 * ChooseLeaderActivity and a contact phone. It intercepts the leader click and blocks submission
 * until a leader is chosen. It reads the chooser's result, then extends the parent's request model
 * with type "2" and the new fields.
 */
package com.welbefen.alvolin.workorder.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import alvolin.it.com.baselib.util.ToastUtils;

import com.welbefen.alvolin.workorder.model.LeaderModel;
import com.welbefen.alvolin.workorder.model.OrderOptForActModel;

/**
 * Handles a work order of channel "2" to "4": like WorkOrderDealWithActivity, plus the branch leader
 * (picked in ChooseLeaderActivity) and a contact phone, both sent with the handling.
 */
public class WorkOrderDealLeaderActivity extends WorkOrderDealWithActivity {
    /**
     * Differs from the parent's file-picker code, 21, so the two results can be told apart in
     * onActivityResult.
     */
    private static final int REQUEST_LEADER = 22;

    TextView tv_choose_fgld;
    EditText tv_dh;
    private String branchleader = "";
    private String branchleaderid = "";

    @Override
    protected int layoutId() {
        return com.alvolin.mx.jbws.R.layout.activity_work_order_deal_leader;
    }

    @Override
    public void onViewClicked(View view) {
        // The branch-leader check runs before the parent's text checks, so with no leader chosen
        // the user sees only the leader prompt.
        if (view.getId() == com.alvolin.mx.jbws.R.id.tv_choose_fgld) {
            startActivityForResult(new Intent(this, ChooseLeaderActivity.class), REQUEST_LEADER);
        } else if (view.getId() == com.alvolin.mx.jbws.R.id.btn_work_order_deal_with
                && TextUtils.isEmpty(branchleaderid)) {
            ToastUtils.custom("请选择分管领导");
        } else {
            super.onViewClicked(view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first keeps file-picker results working on this screen.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LEADER) {
            // The chooser keeps its pick in a static field; clear it so the next visit starts empty.
            ChooseLeaderActivity.posChoose = -1;
            // Cancelling the chooser keeps any earlier pick, because the fields are changed only
            // when a leader comes back.
            if (resultCode == Activity.RESULT_OK && data != null) {
                LeaderModel leader = (LeaderModel) data.getSerializableExtra("leaderModel");
                tv_choose_fgld.setText(leader.getName());
                branchleader = leader.getName();
                branchleaderid = leader.getUserid();
            }
        }
    }

    @Override
    protected OrderOptForActModel initModel(String key) {
        OrderOptForActModel model = super.initModel(key);
        // Overrides the "1" set by the parent; the parent's other fields, such as the texts and
        // attachments, stay as built.
        model.setType("2");
        model.setBranchleader(branchleader);
        model.setBranchleaderid(branchleaderid);
        // The phone is read and trimmed at submit time and is not checked, so an empty value is
        // sent as "".
        model.setPhone(tv_dh.getText().toString().trim());
        return model;
    }
}
