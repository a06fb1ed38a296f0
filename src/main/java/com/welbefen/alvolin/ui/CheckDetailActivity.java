package com.welbefen.alvolin.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import alvolin.it.com.baselib.util.IntentUtils;
import alvolin.it.com.baselib.util.Network;
import alvolin.it.com.baselib.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvolin.mx.jbws.R;
import com.welbefen.alvolin.adapter.CheckListAdapter;
import com.welbefen.alvolin.constants.HttpErrorStr;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.management.present.WelcomeContract;
import com.welbefen.alvolin.management.present.WelcomePresenter;
import com.welbefen.alvolin.model.SignInDetailBean;
import com.welbefen.alvolin.model.StreetLineNewsBean;
import com.welbefen.alvolin.view.XRecycleveiw.XRefreshView;
import com.welbefen.client.RootActivity;

import java.util.ArrayList;
import java.util.List;

public class CheckDetailActivity extends RootActivity implements WelcomeContract.View {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.xRefreshView)
    XRefreshView xRefreshView;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_jf_ts)
    TextView tv_jf_ts;
    @BindView(R.id.tv_ad_jf)
    TextView tv_ad_jf;
    @BindView(R.id.tv_jf_pm)
    TextView tv_jf_pm;
    @BindView(R.id.tv_qdzrs)
    TextView tv_qdzrs;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    //每次请求条数
    public static final int PageSize = 20;
    //当前页数
    private int Page = 1;
    private int PageTotal = -1;
    private CheckListAdapter adapter;
    private List<SignInDetailBean.SignpagelistBean.SignlistBean> listModels = new ArrayList<>();
    private WelcomeContract.Presenter mPresent;

    @Override
    protected void initContentView() {
        registerReceiver();
        setContentView(R.layout.activity_qdxq);
        ButterKnife.bind(this);
        new WelcomePresenter(this);
    }

    @Override
    protected void onInitParams(Bundle bundle) {
    }

    @Override
    protected void initView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //刷新和加载更多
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
                } else {
                    if (Page < PageTotal) {
                        Page++;
                        refresh();
                    } else {
                        xRefreshView.stopRefresh();
                        xRefreshView.stopLoadMore();
                        ToastUtils.custom("暂无更多数据");
                    }
                }
            }
        });
    }

    @Override
    protected void initAsync() {
        adapter = new CheckListAdapter(R.layout.item_qd_list,listModels,this);
        recyclerView.setAdapter(adapter);
        refresh();
    }

    @Override
    protected void initData() {

    }



    private void refresh() {
        if (!Network.isNetworkAvailable()) {
            ToastUtils.custom("当前网络不可用，请检查您的网络");
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
        } else {
            mPresent.signDetail(UserPageConstant.getUserId(), "" + Page);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public void onError(String Message) {
        if (Page > 1) Page--;
        HttpErrorStr.onError(Message, this);
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
    }

    @Override
    public void getSuccessSignOpt() {

    }

    @Override
    public void getSuccessSignDetail(SignInDetailBean bean) {
        if (null != bean) {
            if(null!=bean.getSignpagelist()&&null!=bean.getSignpagelist().getSignlist()){
                if (null!=bean.getSignpagelist().getPages()&&!"".equals(bean.getSignpagelist().getPages())) {
                    PageTotal = Integer.parseInt(bean.getSignpagelist().getPages());
                }
                if (Page == 1) {
                    listModels.clear();
                    listModels = bean.getSignpagelist().getSignlist();
                } else {
                    listModels.addAll(bean.getSignpagelist().getSignlist());
                }
            }else if (Page == 1){
                listModels=new ArrayList<>();
            }
            tv_jf_ts.setText(bean.getUserperiod());
            tv_ad_jf.setText("+"+bean.getUserscore());
            tv_jf_pm.setText(bean.getUsersignsort());
            tv_qdzrs.setText("已有"+bean.getSumnum()+"位用户签到");
        }
        adapter.setNewData(listModels);
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();

    }

    @Override
    public void setPresenter(WelcomeContract.Presenter present) {
        mPresent = present;
    }

    @OnClick({R.id.tv_state, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_state:
                StreetLineNewsBean newsBean=new StreetLineNewsBean();
                newsBean.setHTTPURL("https://portal.example:8191/GridGuardServer/IntegralDesc/service/html/desc.html");
                newsBean.setTITLE("积分说明");
                IntentUtils.startAtyWithSerialObj(this, NewsDetailActivity.class,"newsBean",newsBean);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
