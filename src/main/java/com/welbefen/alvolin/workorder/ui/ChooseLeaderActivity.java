/*
 * Lets the user pick one leader from a list loaded through the presenter and hands that leader
 * back to the caller. The screen starts with an empty adapter, asks the presenter for leaders, and
 * swaps in a new adapter over the returned list. The confirm button reads the static posChoose
 * index into chooseUser. If a row is chosen, it returns that LeaderModel under "leaderModel" with
 * RESULT_OK; otherwise it shows a toast.
 */
package com.welbefen.alvolin.workorder.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welbefen.alvolin.constants.HttpErrorStr;
import com.welbefen.alvolin.workorder.adapter.ChooseLeaderAdapter;
import com.welbefen.alvolin.workorder.model.ComplaintModel;
import com.welbefen.alvolin.workorder.model.LeaderModel;
import com.welbefen.alvolin.workorder.model.OrderDetailModel;
import com.welbefen.alvolin.workorder.model.OrderListModel;
import com.welbefen.alvolin.workorder.present.WorkOrderPresent;
import com.welbefen.alvolin.workorder.present.WorkOrderPresentContract;
import com.welbefen.client.RootActivity;
import com.welbefen.kit.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseLeaderActivity extends RootActivity implements WorkOrderPresentContract.View {
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.listView)
    ListView listView;
    @BindView(com.alvolin.mx.jbws.R.id.btn_start)
    TextView btn_start;
    ChooseLeaderAdapter chooseLeaderAdapter;
    WorkOrderPresentContract.Presenter mPresent;
    List<LeaderModel> chooseUser=new ArrayList<>();

    @Override
    protected void initAsync() {
        super.initAsync();
        // mPresent is assigned only in setPresenter. That must have run before this line, or the
        // call throws a NullPointerException.
        mPresent.chooseLeader();
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_choose_leader);
        ButterKnife.bind(this);
        // The presenter reference is not kept here; the activity reaches it only through
        // setPresenter.
        new WorkOrderPresent(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        // Reset because posChoose is static and keeps its value across instances; -1 means no row
        // is chosen.
        posChoose=-1;
        actionBar.setTitle("选择分管领导");
        actionBar.setPadding(0,46,0,0);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(posChoose!=-1){
                    Intent intent =new Intent();
                    // The chosen entry travels as an extra, so LeaderModel must be Serializable or
                    // Parcelable for putExtra to accept it.
                    intent.putExtra("leaderModel",chooseUser.get(posChoose));
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }else {
                    ToastUtils.custom("请选择分管领导");
                }
            }
        });
        chooseLeaderAdapter=new ChooseLeaderAdapter(this,chooseUser);
        listView.setAdapter(chooseLeaderAdapter);
    }

    @Override
    public void setPresenter(WorkOrderPresentContract.Presenter presenter) {
        mPresent=presenter;
    }

    @Override
    public void loadingSuccess() {

    }

    @Override
    public void loadingSuccessOrderList(List<OrderListModel> model) {

    }

    @Override
    public void loadingSuccessLeader(List<LeaderModel> leaderModels) {
        // A null or empty reply leaves the previous list and adapter in place. Otherwise
        // chooseUser becomes the returned list, so posChoose now indexes into it, and a fresh
        // adapter is built instead of updating the old one.
        if(leaderModels!=null&&leaderModels.size()>0) {
            this.chooseUser=leaderModels;
            chooseLeaderAdapter=new ChooseLeaderAdapter(this,chooseUser);
            listView.setAdapter(chooseLeaderAdapter);
            chooseLeaderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadingSuccessComplaintPerson(List<ComplaintModel> complaintModels) {

    }

    @Override
    public void loadingSuccessOrderDetail(OrderDetailModel model) {

    }

    @Override
    public void loadingSuccessSecretKey(String key) {

    }

    @Override
    public void loadingSuccessOrderOptAct() {

    }

    @Override
    public void loadError(String error) {
        HttpErrorStr.onError(error, this);
    }

    @Override
    public void loadErrorCommit(String msg, String error) {

    }

    /**
     * Index of the chosen row in chooseUser, or -1 when none is chosen. Because it is static,
     * every instance of this activity shares it.
     */
    public static  int posChoose=-1;
}
