/*
 * Shows a user's points total, today's points and a paged, pull-to-refresh list of point records,
 * and opens a description page when the state label is tapped. Creating CorePresenter in
 * initContentView hands the presenter back through setPresenter. refresh then asks it for the page
 * held in Page, and the answer comes back through getCoreListSuccess or onError. Page is shared by
 * the refresh listener and both callbacks.
 */
package com.welbefen.alvolin.core;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import alvolin.it.com.baselib.util.IntentUtils;
import alvolin.it.com.baselib.util.Network;
import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welbefen.alvolin.constants.HttpErrorStr;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.core.present.CoreConstract;
import com.welbefen.alvolin.core.present.CorePresenter;
import com.welbefen.alvolin.model.StreetLineNewsBean;
import com.welbefen.alvolin.ui.NewsDetailActivity;
import com.welbefen.alvolin.view.XRecycleveiw.XRefreshView;
import com.welbefen.client.RootActivity;
import com.welbefen.kit.R;

import java.util.ArrayList;
import java.util.List;

/*
    积分详情
 */
public class CoreActivity extends RootActivity implements CoreConstract.View{


    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(com.alvolin.mx.jbws.R.id.xRefreshView)
    XRefreshView xRefreshView;
    @BindView(com.alvolin.mx.jbws.R.id.tv_syjf)
    TextView tv_syjf;
    @BindView(com.alvolin.mx.jbws.R.id.tv_jrjf)
    TextView tv_jrjf;
    @BindView(com.alvolin.mx.jbws.R.id.tv_state)
    TextView tvState;

    /**
     * Set only through setPresenter, which the CorePresenter constructor calls; refresh
     * dereferences it, so refresh must not run before initContentView.
     */
    private CoreConstract.Presenter mPresent;

    /**
     * Number of the page last requested, starting at 1; getCoreListSuccess uses it to choose
     * between replacing and appending rows.
     */
    private int Page = 1;
    public static final int PageSize = 10;

    /**
     * Rows shown by the adapter, handed to it again with setNewData after every successful
     * response.
     */
    private  List<CoreBean.CoreEntity> listModels = new ArrayList<>();
    private  CoreListAdapter adapter;

    @Override
    protected void initContentView() {
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_jfmx);
        ButterKnife.bind(this);
        new CorePresenter(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        actionBar.setTitle("积分明细");
        actionBar.setPadding(0, 46, 0, 0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                Page = 1;
                refresh();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                if (!Network.isNetworkAvailable()) {
                    ToastUtils.custom("当前网络不可用，请检查您的网络");
                    return;
                }
                // Page is raised before the request and onError lowers it back, so with Page at 2
                // a failed load leaves it at 2 and the next load-more asks for 3 again.
                Page++;
                refresh();
            }
        });
    }

    @Override
    protected void initAsync() {
        adapter = new CoreListAdapter(com.alvolin.mx.jbws.R.layout.item_core_list, listModels, this);
        recyclerView.setAdapter(adapter);
        refresh();
    }

    private void refresh() {
        // Without a network, both the refresh and load-more indicators are stopped so the list
        // does not stay in a loading state.
        if (!Network.isNetworkAvailable()) {
            ToastUtils.custom("当前网络不可用，请检查您的网络");
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
            return;
        }
        mPresent.getCoreList(UserPageConstant.getUserId(), "" + Page);
    }

    @Override
    protected void onInitParams(Bundle param) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public void getCoreListSuccess(CoreBean bean) {
        if (bean != null) {
            tv_syjf.setText(bean.getIntegralnum());
            tv_jrjf.setText("今日积分       "+bean.getIntegralNow());
            // On page 1 the returned list takes the place of the old rows; on any later page its
            // entries are appended after them; a null response empties the list whatever the page.
            if(Page == 1){
                listModels.clear();
                listModels = bean.getDetaillist();
            }else if(Page>1){
                listModels.addAll(bean.getDetaillist());
            }
        } else {
            listModels = new ArrayList<>();
        }
        adapter.setNewData(listModels);
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
    }

    @Override
    public void onError(String errorMsg) {
        // Undo the increment from onLoadMore so a retry requests the same page; page 1 is never
        // lowered.
        if (Page > 1) Page--;
        HttpErrorStr.onError(errorMsg,this);
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
    }

    @Override
    public void setPresenter(CoreConstract.Presenter presenter) {
        mPresent = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Opens NewsDetailActivity with a bean carrying the description page address and title, passed
     * under the key "newsBean".
     */
    @OnClick(com.alvolin.mx.jbws.R.id.tv_state)
    public void onViewClicked() {
        StreetLineNewsBean bean = new StreetLineNewsBean();
        bean.setHTTPURL("https://app.example:8191/GridGuardServer/IntegralDesc/service/html/desc.html");
        bean.setTITLE("积分说明");
        IntentUtils.startAtyWithSerialObj(this,NewsDetailActivity.class,"newsBean",bean);
    }
}
