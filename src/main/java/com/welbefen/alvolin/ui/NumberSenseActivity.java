/*
 * Hosts a fixed web page in AgentWeb, with native actions handled by WebPageActions.
 * initContentView loads the page, creates pageActions from this activity and the AgentWeb, and
 * hands it to AndroidInterfaceWeb as the page's "android" object. onActivityResult forwards every
 * result to pageActions, and permission results go to PermissionsManager. goBack closes the
 * screen, and getUserInfo returns the login data as JSON.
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

public class NumberSenseActivity extends RootActivity {

    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.ll_newsdetail)
    LinearLayout llNewsdetail;
    AgentWeb mAgentWeb;
    /**
     * Created in initContentView; onActivityResult dereferences it, so that method has to have
     * run.
     */
    WebPageActions pageActions;

    @SuppressLint("JavascriptInterface")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        // mAgentWeb comes from initContentView, which must run before the first resume.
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
        // Hidden so the web content fills the screen.
        actionBar.setVisibility(View.GONE);

        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(llNewsdetail, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .createAgentWeb()
                .ready()
                .go("https://gateway.example:8185/phone/");

        // The same instance is the page callback and the activity-result receiver, so screens it
        // starts report back to it.
        pageActions = new WebPageActions(this, mAgentWeb);
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterfaceWeb(mAgentWeb, this, pageActions));
    }

    @Override
    protected void initAsync() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onInitParams(Bundle savedInstanceState) {

    }



    @JavascriptInterface
    public void goBack() {
        // Closes this screen, whatever page history the web view holds.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the answer to PermissionsManager so its pending request callbacks can be
        // resolved.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded regardless of request code; pageActions decides what applies
        // to it.
        pageActions.onActivityResult(requestCode, resultCode, data);
    }


    @JavascriptInterface
    public String getUserInfo() {
        // Plain concatenation, e.g. {"token":"t","userid":"42","userName":"n","baseUrl":"b"}.
        String userInfo = "{\"token\":\"" + UserPageConstant.getToken() + "\",\"userid\":\"" + UserPageConstant.getUserId() +
                "\",\"userName\":\"" + UserPageConstant.getUserName() + "\",\"baseUrl\":\"" + UserPageConstant.getBaseUrl() + "\"}";
        return userInfo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAgentWeb.getWebLifeCycle().onDestroy();
        unregisterReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys consumed by AgentWeb, such as back within page history, stop here.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
}
