/*
 * Shows the processing steps of one task as a vertical list. The task id comes from the launch
 * extras under "progressid". The base activity's hooks set the layout, bind the views and create a
 * ProgressPresenter, and build the RecyclerView with its adapter. initAsync then asks the
 * presenter for the steps, and they come back through loadingTaskProcess. The presenter reference
 * is kept only through setPresenter, so that callback must have run before initAsync uses
 * mPresent.
 */
package com.welbefen.alvolin.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welbefen.alvolin.adapter.ProgressAdapter;
import com.welbefen.alvolin.management.model.ProgressModule;
import com.welbefen.alvolin.management.present.ProgressContract;
import com.welbefen.alvolin.management.present.ProgressPresenter;
import com.welbefen.client.RootActivity;
import com.welbefen.kit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程列表展示页
 */
public class ProgressListActivity extends RootActivity implements ProgressContract.View{
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.progressLst)
    RecyclerView progressLst;
    ProgressContract.Presenter mPresent;
    /**
     * Starts as an empty string, but onInitParams overwrites it, and Bundle.getString returns null
     * when the key is absent.
     */
    private String progressid = "";
    ProgressAdapter progressListAdapter;
    /**
     * Handed to the adapter when it is built, and empty until then, so the list shows no rows
     * before the first result arrives.
     */
    private List<ProgressModule> moduleList=new ArrayList<>();
    @Override
    protected void onInitParams(Bundle extras) {
        progressid=extras.getString("progressid");
    }

    @Override
    protected void initContentView() {
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_progress_list);
        ButterKnife.bind(this);
        // The new instance is not stored here; mPresent is assigned only in setPresenter.
        new ProgressPresenter(this);
    }

    @Override
    protected void initData() {
        progressLst.setHasFixedSize(true);
        progressLst.setLayoutManager(new LinearLayoutManager(mContext));
        progressListAdapter = new ProgressAdapter(com.alvolin.mx.jbws.R.layout.item_progress_list, moduleList,ProgressListActivity.this);
        progressLst.setAdapter(progressListAdapter);
    }

    @Override
    protected void initView() {
        actionBar.setTitle("流转详情");
        // setPadding takes raw pixels, so this 46-pixel top gap is a different physical size on
        // each screen density.
        actionBar.setPadding(0, 46, 0, 0);
    }

    @Override
    protected void initAsync() {
        mPresent.getTaskProcess(progressid);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }
    @Override
    public void onError(String msg) {

    }

    @Override
    public void loadingTaskProcess(List<ProgressModule> moduleA) {
        // Replaces the adapter's whole data set with the delivered list instead of appending to
        // it.
        progressListAdapter.setNewData(moduleA);
    }

    @Override
    public void setPresenter(ProgressContract.Presenter presenter) {
        this.mPresent=presenter;
    }
}
