/*
 * Lists the current user's dispatch tasks for transfer and keeps that list current. Every reload
 * goes through refresh, which either shows an offline placeholder or asks the presenter for the
 * task list. The presenter answers through loadingSuccessTaskList or loadError, and both stop the
 * pull-to-refresh animation. Reloads come from a pull-down, from three EventBus string messages,
 * from a RESULT_OK result for request code 8, and once when the adapter is first attached. The
 * EventBus subscription and the receiver registered while building the content view are both
 * released in onDestroy.
 */
package com.welbefen.alvolin.management.ui;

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
import com.welbefen.alvolin.management.adapter.ScheduCommandAdapter;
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

/**
 * 调度指令中转
 */
public class ScheduCommandActivity extends RootActivity implements TaskPresentContract.View {
    /**
     * The action bar id comes from com.welbefen.kit.R while the other views use
     * com.alvolin.mx.jbws.R; both ids must exist in activity_task_list.
     */
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(com.alvolin.mx.jbws.R.id.xRefreshView)
    XRefreshView xRefreshView;
    /**
     * Starts empty so the adapter built in initAsync gets a non-null list; loadingSuccessTaskList
     * later replaces this reference with the presenter's list.
     */
    private List<TaskListModel> listModels = new ArrayList<>();
    private ScheduCommandAdapter adapter;
    private TaskPresentContract.Presenter mPresent;
    @BindView(com.alvolin.mx.jbws.R.id.tv_ful)
    TextView tv_ful;
    @BindView(com.alvolin.mx.jbws.R.id.iv_ful)
    ImageView iv_ful;
    @Override
    protected void onInitParams(Bundle savedInstanceState) {

    }

    @Override
    protected void initContentView() {
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_task_list);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy; EventBus throws if the same subscriber is
        // registered twice, so this must run only once per instance.
        EventBus.getDefault().register(this);
        // mPresent is assigned only in setPresenter, so refresh needs that call to have happened
        // for the presenter built here before initAsync runs.
        new TaskPresent(this);
    }

    /**
     * Runs on the main thread, so refresh can touch views directly; all three messages lead to the
     * same reload, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(String msg) {
        if (msg.equals("event_task_deal")) {
            refresh();
        } else if (msg.equals("get_jpush_alvolin_it_message")) {
            refresh();
        } else if (msg.equals("event_task_refuse")) {
            refresh();
        }
    }

    @Override
    protected void initView() {
        actionBar.setTitle("事件转办");
        actionBar.setPadding(0, 46, 0, 0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        xRefreshView.setPullRefreshEnable(true);
        // Load-more is disabled and its callback only calls super, so this screen never pages.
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
    protected void initData() {

    }

    @Override
    protected void initAsync() {
        // The adapter must exist before refresh runs, because a successful response calls
        // adapter.setNewData.
        adapter = new ScheduCommandAdapter(com.alvolin.mx.jbws.R.layout.item_task_list, listModels, this);
        recyclerView.setAdapter(adapter);
        refresh();
    }

    private void refresh() {
        // When offline no request is sent: the list is hidden, the error image and text are shown,
        // and both refresh animations are stopped so a pull-down does not keep spinning.
        if (!Network.isNetworkAvailable()){
            ToastUtils.custom("当前网络不可用，请检查您的网络");
            recyclerView.setVisibility(View.GONE);
            tv_ful.setVisibility(View.VISIBLE);
            iv_ful.setVisibility(View.VISIBLE);
            iv_ful.setImageResource(com.alvolin.mx.jbws.R.mipmap.icon_net_error);
            tv_ful.setText("网络出现问题，请稍后再试");
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
            return;
        }
        mPresent.taskList(UserPageConstant.getUserId(), "1");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void loadingSuccessTaskList(List<TaskListModel> listModels) {
        // The field keeps the presenter's list so it matches what the adapter shows, and the
        // placeholders left by an offline refresh are hidden again.
        this.listModels = listModels;
        adapter.setNewData(this.listModels);
        recyclerView.setVisibility(View.VISIBLE);
        tv_ful.setVisibility(View.GONE);
        iv_ful.setVisibility(View.GONE);
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
    }

    @Override
    public void loadingSuccessTaskDetail(TaskDetailModel taskListModel) {

    }

    @Override
    public void loadingSuccess() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver();
    }

    @Override
    public void loadError(String code) {
        // Only the animations are stopped; the list and placeholders keep whatever state they had
        // before the failed request.
        HttpErrorStr.onError(code, this);
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
    }

    @Override
    public void loadErrorCommit(String code, String msg) {

    }

    @Override
    public void setPresenter(TaskPresentContract.Presenter presenter) {
        mPresent = presenter;
    }

    @Override
    public void getAssignPersonList(List<AssignPersonModule> list) {

    }

    @Override
    public void getTurnPerson(List<TurnPersonModule> personModule) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 8 reloads the list; other codes and cancelled results
        // are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 8) {
                refresh();
            }
        }
    }
}
