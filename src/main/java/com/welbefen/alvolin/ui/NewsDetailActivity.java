/*
 * Shows one news item in an AgentWeb view. initData takes the StreetLineNewsBean passed as
 * "newsBean" and puts its title on the action bar. It then picks the item's web url, or its html
 * path when that is empty, appends the current user id and loads the page with an
 * AndroidJsInterface bridge named "android". share opens the share screen using the same url
 * choice. Lifecycle and key events are forwarded to AgentWeb, and the receiver registered in
 * initContentView is unregistered in onDestroy.
 */
package com.welbefen.alvolin.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import alvolin.it.com.baselib.util.IntentUtils;
import alvolin.it.com.baselib.util.ParamUtils;
import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.just.agentweb.AgentWeb;
import com.umeng.socialize.editorpage.ShareActivity;
import com.welbefen.alvolin.constants.AndroidJsInterface;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.model.StreetLineNewsBean;
import com.welbefen.client.RootActivity;
import com.welbefen.kit.R;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
@SuppressLint("JavascriptInterface")
public class NewsDetailActivity extends RootActivity {

    /**
     * Set in initData and read again by share, so share relies on initData having run.
     */
    private StreetLineNewsBean streetNewsBean;
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.ll_newsdetail)
    LinearLayout llNewsdetail;
    AgentWeb mAgentWeb;

    @Override
    protected void initContentView() {
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_newsdetail);
        ButterKnife.bind(this);
    }


    @Override
    protected void initAsync() {

    }


    @Override
    protected void initData() {
        // The starting intent must carry the bean under "newsBean"; its title and urls are read at
        // once.
        streetNewsBean = (StreetLineNewsBean) getIntent().getSerializableExtra("newsBean");
        actionBar.setTitle(streetNewsBean.getTITLE());
        // setPadding takes pixels, so the bar gets 66 px of top padding whatever the screen
        // density.
        actionBar.setPadding(0, 66, 0, 0);
        String webUrl = "";
        // HTTPURL is used when non-empty, otherwise HTMLPATH.
        if (!streetNewsBean.getHTTPURL().equals("")) {
            webUrl = streetNewsBean.getHTTPURL();
        } else {
            webUrl = streetNewsBean.getHTMLPATH();
        }
        // The user id joins any existing query: "a.html" becomes "a.html?userId=42", while
        // "a.html?x=1" becomes "a.html?x=1&userId=42".
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(llNewsdetail, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .createAgentWeb()
                .ready()
                .go(webUrl + (webUrl.contains("?") ? "&" : "?") + "userId=" + UserPageConstant.getUserId());

        // The bridge object receives this activity so page calls can reach it.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidJsInterface(this));

    }


    /**
     * The page's share (AndroidJsInterface.share): the share screen with the news title and url.
     */
    public void share() {
        // Same url choice as initData but without the userId parameter, so the shared link carries
        // no user id.
        String url = streetNewsBean.getHTTPURL().equals("") ? streetNewsBean.getHTMLPATH() : streetNewsBean.getHTTPURL();
        // The description repeats the title, imageUrl is empty and shareType is "1".
        IntentUtils.startAtyWithParams(this, ShareActivity.class, ParamUtils.build().put("shareTitle", streetNewsBean.getTITLE())
                .put("shareDescription", streetNewsBean.getTITLE()).put("shareUrl", url).put("imageUrl", "")
                .put("shareType", "1").create());
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    @Override
    protected void onInitParams(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key consumed by AgentWeb, such as back within page history, stops here.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
        mAgentWeb.getWebLifeCycle().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAgentWeb.getWebLifeCycle().onResume();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the codes; this screen reads nothing from results.
        Log.i("Info", "onResult:" + requestCode + " onResult:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAgentWeb.getWebLifeCycle().onDestroy();
        unregisterReceiver();
    }

    @JavascriptInterface
    public String getUserInfo() {
        // Builds the JSON by plain concatenation, e.g.
        // {"token":"t","userid":"42","userName":"n","baseUrl":"b"}.
        String userInfo = "{\"token\":\"" + UserPageConstant.getToken() + "\",\"userid\":\"" + UserPageConstant.getUserId() +
                "\",\"userName\":\"" + UserPageConstant.getUserName() + "\",\"baseUrl\":\"" + UserPageConstant.getBaseUrl() + "\"}";
        return userInfo;
    }
}
