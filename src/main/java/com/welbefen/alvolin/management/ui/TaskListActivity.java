/*
 * Shows the current user's tasks in a pull-to-refresh list and reloads it whenever something
 * signals that the tasks may have changed. Setup is split across initContentView, initView and
 * initAsync. initContentView inflates and binds the layout, registers with EventBus and creates a
 * TaskPresent. initView configures the list and the refresh control. initAsync attaches the
 * adapter and makes the first request. Every reload goes through refresh, which either shows an
 * offline placeholder or asks the presenter for the list. The presenter answers through the View
 * callbacks: loadingSuccessTaskList fills the adapter and loadError reports the failure.
 */
package com.welbefen.alvolin.management.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import alvolin.it.com.baselib.util.Network;
import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welbefen.alvolin.constants.HttpErrorStr;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.management.adapter.TaskListAdapter;
import com.welbefen.alvolin.management.model.AssignPersonModule;
import com.welbefen.alvolin.management.model.TaskDetailModel;
import com.welbefen.alvolin.management.model.TaskListModel;
import com.welbefen.alvolin.management.model.TurnPersonModule;
import com.welbefen.alvolin.management.present.TaskPresent;
import com.welbefen.alvolin.management.present.TaskPresentContract;
import com.welbefen.alvolin.view.XRecycleveiw.XRefreshView;
import com.welbefen.client.RootActivity;
import com.welbefen.kit.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskListActivity extends RootActivity implements TaskPresentContract.View{
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(com.alvolin.mx.jbws.R.id.xRefreshView)
    XRefreshView xRefreshView;
    /**
     * Starts empty and is handed to the adapter when the adapter is created;
     * loadingSuccessTaskList later replaces this reference with the presenter's list rather than
     * copying into it.
     */
    private List<TaskListModel> listModels = new ArrayList<>();
    private TaskListAdapter adapter;
    /**
     * Assigned only by setPresenter; refresh dereferences it, so it must have been set before
     * refresh runs or the request throws a NullPointerException.
     */
    private TaskPresentContract.Presenter mPresent;//控制层

    /**
     * tv_ful and iv_ful together form the placeholder shown in place of the list when the network
     * is unavailable.
     */
    @BindView(com.alvolin.mx.jbws.R.id.tv_ful)
    TextView tv_ful;
    @BindView(com.alvolin.mx.jbws.R.id.iv_ful)
    ImageView iv_ful;


    @Override
    protected void onInitParams(Bundle extras) {

    }



    @Override
    protected void initContentView() {
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_task_list);
        // Binding must follow setContentView because the binder searches the decor view for the
        // layout's views.
        ButterKnife.bind(this);
        // Paired with the unregister call in onDestroy; EventBus rejects a subscriber with no
        // @Subscribe method, and onEventAsync is that method here.
        EventBus.getDefault().register(this);
        // The instance is not stored here; mPresent is filled only through setPresenter.
        new TaskPresent(this);


    }

    /**
     * Despite its name, this handler runs on the main thread, so it may touch views directly. Each
     * of the three listed event strings triggers a full reload, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(String event) {
        if (event.equals("event_task_deal")) {
            refresh();
        } else if (event.equals("get_jpush_alvolin_it_message")) {
            refresh();
        } else if (event.equals("event_task_refuse")) {
            refresh();
        }
    }

    @Override
    protected void initView() {
        actionBar.setTitle("任务清单");
        actionBar.setPadding(0, 46, 0, 0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        xRefreshView.setPullRefreshEnable(true);
        // Only pull-down is enabled, so onRefresh is the path in use, and onLoadMore does nothing
        // beyond the base behavior.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                refresh();
            }

            @Override
            public void onLoadMore(boolean isSilent) {
                super.onLoadMore(isSilent);
            }
        });


    }

    @Override
    protected void initAsync() {
        // Needs recyclerView already bound; the adapter starts out with the empty listModels until
        // the first successful load.
        adapter = new TaskListAdapter(com.alvolin.mx.jbws.R.layout.item_task_list, listModels,this);
        recyclerView.setAdapter(adapter);
        refresh();

    }

    @Override
    protected void initData() {

    }
    /**
     * Either requests the list or, when offline, switches to the error placeholder. Both branches
     * must end with the refresh indicator stopped: the offline branch stops it itself, and the
     * online branch leaves that to loadingSuccessTaskList or loadError.
     */
    private void refresh() {
        if (!Network.isNetworkAvailable()) {
            ToastUtils.custom("当前网络不可用，请检查您的网络");
            recyclerView.setVisibility(android.view.View.GONE);
            tv_ful.setVisibility(android.view.View.VISIBLE);
            iv_ful.setVisibility(android.view.View.VISIBLE);
            iv_ful.setImageResource(com.alvolin.mx.jbws.R.mipmap.icon_net_error);
            tv_ful.setText("网络出现问题，请稍后再试");
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
            return;
        }
        // Fetches tasks for the logged-in user's id, passing the fixed string "2" as the second
        // argument unchanged.
        mPresent.taskList(UserPageConstant.getUserId(),"2");
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registrations made in initContentView, so the destroyed activity no longer
        // receives events.
        EventBus.getDefault().unregister(this);
        unregisterReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only a result for request code 8 that reports RESULT_OK reloads the list; cancelled
            // results and other codes leave it as it is.
            if (requestCode == 8) {
               refresh();
            }
        }
    }

    @Override
    public void loadingSuccess() {

    }
    @Override
    public void loadingSuccessTaskList(List<TaskListModel> models) {

        // The presenter's list replaces the field and goes to the adapter via setNewData, and the
        // placeholder is hidden in case an earlier offline refresh showed it.
        listModels = models;
        recyclerView.setVisibility(android.view.View.VISIBLE);
        tv_ful.setVisibility(android.view.View.GONE);
        iv_ful.setVisibility(android.view.View.GONE);
        adapter.setNewData(listModels);
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
    }

    @Override
    public void loadingSuccessTaskDetail(TaskDetailModel models) {

    }

    @Override
    public void getAssignPersonList(List<AssignPersonModule> models) {

    }

    @Override
    public void getTurnPerson(List<TurnPersonModule> models) {

    }

    @Override
    public void loadError(String msg) {
        // Message handling is delegated to HttpErrorStr. The list and placeholder visibility stay
        // as they were, and only the refresh indicators are stopped.
        HttpErrorStr.onError(msg,this);
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
    }

    @Override
    public void loadErrorCommit(String msg, String url) {

    }

    @Override
    public void setPresenter(TaskPresentContract.Presenter presenter) {
        this.mPresent = presenter;
    }



}
