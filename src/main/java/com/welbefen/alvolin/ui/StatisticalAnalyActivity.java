/*
 * Hosts a statistics web page in an AgentWeb view that fills a LinearLayout, and hides the native
 * action bar. initContentView builds the web view, loads the page and exposes an
 * AndroidInterfaceWeb object to the page's scripts under the name "android". One WebPageActions
 * instance is shared by that object and onActivityResult. Resume, pause, destroy and key events
 * are forwarded to AgentWeb, so the page follows the activity's lifecycle. getUserInfo puts the
 * current user's token, id, name and base URL into a JSON string.
 */
package com.welbefen.alvolin.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import alvolin.it.com.baselib.util.permissions.PermissionsManager;
import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.just.agentweb.AgentWeb;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.client.RootActivity;
import com.welbefen.kit.R;

/**
 * 统计分析
 */
public class StatisticalAnalyActivity extends RootActivity {
    @BindView(com.alvolin.mx.jbws.R.id.ll_newsdetail)
    LinearLayout llNewsdetail;
    @BindView(R.id.action_bar)
    ActionBarView actionBar;


    /**
     * Set only in initContentView. onResume, onPause, onDestroy and onKeyDown use it without a
     * null check, so they rely on that method having run first.
     */
    AgentWeb mAgentWeb;
    /**
     * The same instance goes to the script interface and to onActivityResult, so activity results
     * reach the handler that the page's scripts use.
     */
    WebPageActions pageActions;
    @Override
    protected void onInitParams(Bundle extras) {

    }

    @SuppressLint("JavascriptInterface")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAgentWeb.getWebLifeCycle().onPause();
    }

    @Override
    protected void initContentView() {
        setContentView(com.alvolin.mx.jbws.R.layout.activity_newsdetail);
        ButterKnife.bind(this);
        actionBar.setVisibility(View.GONE);
        // LayoutParams(-1, -1) is MATCH_PARENT in both directions, so the web view fills
        // llNewsdetail.
        mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(llNewsdetail, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()//设置默认进度条
                .createAgentWeb()
                .ready()
                .go("https://portal.example:8185/StatisticalAnalysis/");
        pageActions = new WebPageActions(this, mAgentWeb);
        // Scripts in the loaded page reach this object as window.android.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterfaceWeb(mAgentWeb, this, pageActions));

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initAsync() {

    }
    /**
     * js调用java返回上一页
     */
    @JavascriptInterface
    public void goBack(){
        StatisticalAnalyActivity.this.finish();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the grant results only to PermissionsManager; super is not called.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, and then the shared pageActions gets it.
        pageActions.onActivityResult(requestCode, resultCode, data);
    }

    @JavascriptInterface
    public String  getUserInfo(){
        // Built by string concatenation. With token t, id u, name n and base URL b it gives
        // {"token":"t","userid":"u","userName":"n","baseUrl":"b"}.
        String userInfo="{\"token\":\""+UserPageConstant.getToken()+"\",\"userid\":\""+UserPageConstant.getUserId()+"\",\"userName\":\""+UserPageConstant.getUserName()+"\",\"baseUrl\":\""+UserPageConstant.getBaseUrl()+"\"}";
        return userInfo;
    }
    private class MyWebViewClient extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {
        }
}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAgentWeb.getWebLifeCycle().onDestroy();
        unregisterReceiver();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true when AgentWeb consumes the key, for instance by going back in the page's
        // history. Otherwise the activity's default handling runs.
        if (mAgentWeb.handleKeyEvent(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

}
