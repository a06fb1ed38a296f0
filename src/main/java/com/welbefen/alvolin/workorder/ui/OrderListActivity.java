/*
 * Shows the current user's work orders in a pull-to-refresh list. Every reload goes through
 * refresh, which runs on first load, on pull-down, on an "event_work_order" EventBus string, and
 * on a RESULT_OK result for request code 8. refresh either shows an offline placeholder or asks
 * the presenter for the order list. The presenter answers through loadingSuccessOrderList or
 * loadError, and both stop the refresh indicators. EventBus registration and the receiver are set
 * up while the content view is built and undone in onDestroy.
 */
package com.welbefen.alvolin.workorder.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import alvolin.it.com.baselib.util.Network;
import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welbefen.alvolin.constants.HttpErrorStr;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.view.XRecycleveiw.XRefreshView;
import com.welbefen.alvolin.workorder.adapter.WorkOrderAdapter;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListActivity extends RootActivity implements WorkOrderPresentContract.View {
    @BindView(com.alvolin.mx.jbws.R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(com.alvolin.mx.jbws.R.id.xRefreshView)
    XRefreshView xRefreshView;
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.tv_ful)
    TextView tv_ful;
    @BindView(com.alvolin.mx.jbws.R.id.iv_ful)
    ImageView iv_ful;
    private List<OrderListModel> listModels = new ArrayList<>();
    private WorkOrderPresentContract.Presenter mPresent;
    private WorkOrderAdapter adapter;

    @Override
    protected void initContentView() {
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_task_list);
        ButterKnife.bind(this);
        // Registering here pairs with the unregister in onDestroy; a missed unregister would leave
        // the bus holding this activity.
        EventBus.getDefault().register(this);
        new WorkOrderPresent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(String s) {
        if (s.equals("event_work_order")) {
            refresh();
        }
    }

    @Override
    protected void onInitParams(Bundle extras) {

    }

    @Override
    protected void initView() {
        actionBar.setTitle("工单列表");

        actionBar.setPadding(0, 46, 0, 0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        xRefreshView.setPullRefreshEnable(true);
        // Load-more is off: the list is loaded whole on each refresh, and onLoadMore below only
        // calls super.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                refresh();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
            }
        });

    }

    @Override
    protected void initAsync() {
        // The adapter must exist before refresh, because the list result is delivered to
        // adapter.setNewData.
        adapter = new WorkOrderAdapter(com.alvolin.mx.jbws.R.layout.item_work_order, listModels, this);
        recyclerView.setAdapter(adapter);
        refresh();
    }

    @Override
    protected void initData() {

    }

    private void refresh() {
        // Offline: hide the list, show the error icon and text, and stop both indicators so a
        // pull-down does not keep spinning; no request is sent.
        if (!Network.isNetworkAvailable()) {
            ToastUtils.custom("当前网络不可用，请检查您的网络");
            recyclerView.setVisibility(View.GONE);
            tv_ful.setVisibility(View.VISIBLE);
            iv_ful.setVisibility(View.VISIBLE);
            iv_ful.setImageResource(com.alvolin.mx.jbws.R.mipmap.icon_net_error);
            tv_ful.setText("网络出现问题，请稍后再试");
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
        } else {
            // Online: the placeholder stays as it is until loadingSuccessOrderList hides it.
            mPresent.getOrderList(UserPageConstant.getUserId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only request code 8 with RESULT_OK reloads; other codes and cancelled results
                // are ignored.
                case 8:
                    refresh();
                    break;
            }
        }
    }

    @Override
    public void loadingSuccess() {

    }

    @Override
    public void loadingSuccessOrderList(List<OrderListModel> listModels) {
        // The returned list replaces listModels rather than being merged, then becomes the
        // adapter's data. Showing the list and hiding the placeholder undoes the offline state
        // that refresh may have set.
        this.listModels = listModels;
        adapter.setNewData(this.listModels);
        recyclerView.setVisibility(View.VISIBLE);
        tv_ful.setVisibility(View.GONE);
        iv_ful.setVisibility(View.GONE);
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();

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

    }

    @Override
    public void loadingSuccessOrderOptAct() {

    }

    @Override
    public void loadError(String error) {
        // Stopping both indicators keeps a failed refresh from leaving the spinner running; the
        // list and placeholder are left unchanged.
        HttpErrorStr.onError(error, this);
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
    }

    @Override
    public void loadErrorCommit(String msg, String error) {

    }

    @Override
    public void setPresenter(WorkOrderPresentContract.Presenter presenter) {
        mPresent = presenter;
    }
}
