/*
 * Shows a news web page in an AgentWeb view under a transparent status bar, with a title bar that
 * displays the current user's network name. initContentView sets the layout and binds the views.
 * onCreate then fills the network label and builds the web view, then loads the news page. It also
 * exposes AndroidInterfaceWeb to scripts as "android" and changes the WebSettings. initAsync makes
 * a tap on the title bar go through StreetHeadlinesManager. Lifecycle and key events are forwarded
 * to AgentWeb.
 */
package com.welbefen.alvolin.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvolin.mx.jbws.R;
import com.just.agentweb.AgentWeb;
import com.welbefen.client.RootActivity;
import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.api.bean.MXCurrentUser;
import com.welbefen.kit.ui.MXStatusBarUtils;
import com.welbefen.kit.ui.widget.skin.MXThemeTitleBarStateRelativeLayout;

public class StreetHeadlinesActivity extends RootActivity {

    @BindView(R.id.ll_newsdetail)
    LinearLayout llNewsdetail;
    @BindView(R.id.current_network)
    TextView current_network;
    @BindView(R.id.system_handle)
    MXThemeTitleBarStateRelativeLayout system_handle;

    AgentWeb mAgentWeb;

    @SuppressLint("JavascriptInterface")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initContentView() {
        super.initContentView();
        setContentView(R.layout.activity_headlines);
        MXStatusBarUtils.setTransparentStatusBar(StreetHeadlinesActivity.this);
        ButterKnife.bind(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The code below uses current_network and llNewsdetail, so it depends on super.onCreate
        // having bound the views through initContentView.
        super.onCreate(savedInstanceState);
        MXCurrentUser currentUser = MXAPI.getInstance(StreetHeadlinesActivity.this).currentUser();
        // Reads the network name from the current user object returned by MXAPI.
        current_network.setText(currentUser.getNetworkName());

        // LayoutParams(-1, -1) makes the web view fill llNewsdetail in both directions.
        mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(llNewsdetail, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()//设置默认进度条
                .createAgentWeb()
                .ready()
                .go("https://portal.example:8185/news/");
        // Passes null in place of a WebPageActions, unlike the statistics screen, and this
        // activity overrides no activity-result handling.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterfaceWeb(mAgentWeb, StreetHeadlinesActivity.this, null));

        // These settings are changed after go() has already been called with the news URL.
        mAgentWeb.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(true);
        mAgentWeb.getAgentWebSettings().getWebSettings().setDomStorageEnabled(true);
        mAgentWeb.getAgentWebSettings().getWebSettings().setAllowFileAccess(true);
        mAgentWeb.getAgentWebSettings().getWebSettings().setAllowFileAccess(true);
        mAgentWeb.getAgentWebSettings().getWebSettings().setAllowFileAccessFromFileURLs(true);
        mAgentWeb.getAgentWebSettings().getWebSettings().setAppCacheEnabled(true);
        mAgentWeb.getAgentWebSettings().getWebSettings().setAllowContentAccess(true);
        // LOAD_NO_CACHE makes the WebView fetch resources from the network instead of its cache.
        mAgentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存

    }

    @Override
    protected void initView() {
        super.initView();
        // Runs initData at initView time, so anything added to initData runs at this point too.
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initAsync() {
        super.initAsync();
        // A title bar tap is forwarded to the HeadlinesCallBack that the main screen registered.
        system_handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StreetHeadlinesManager.getInstance().sendCallBack();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true when AgentWeb consumes the key, for instance by going back in the page's
        // history. Otherwise the default key handling applies.
        if (mAgentWeb.handleKeyEvent(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPause() {
        // The web view is paused before super here, while onDestroy tears it down after super.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAgentWeb.getWebLifeCycle().onDestroy();
        unregisterReceiver();
    }
}
