package com.welbefen.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import alvolin.it.com.baselib.base.dm.ui.activity.BaseActivity;


/**
 * Base of the client's screens. onCreate runs the template onInitParams(extras),
 * initContentView(), and, when initContentView() set a content view, initImmersionBar(),
 * initData(), initView(), initAsync(). Screens that set their content after super.onCreate
 * (the login screens) call their own steps.
 */
public class RootActivity extends BaseActivity {

    protected Context mContext;
    private boolean handleStatusColor = true;
    private boolean contentViewSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (handleStatusColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue value = new TypedValue();
            if (getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimaryDark, value, true)) {
                getWindow().setStatusBarColor(value.data);
            }
        }
        Bundle extras = getIntent().getExtras();
        onInitParams(extras != null ? extras : new Bundle());
        initContentView();
        if (contentViewSet) {
            initImmersionBar();
            initData();
            initView();
            initAsync();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        contentViewSet = true;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentViewSet = true;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        contentViewSet = true;
    }

    protected void onInitParams(Bundle params) {
    }

    protected void initContentView() {
    }

    protected void initImmersionBar() {
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void initAsync() {
    }

    /**
     * Call before super.onCreate: false leaves the status bar to the screen itself.
     */
    protected void setHandleStatusColor(boolean handleStatusColor) {
        this.handleStatusColor = handleStatusColor;
    }

    /**
     * Lets the content draw under a transparent status bar.
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * After a login: opens the main screen in a new task, which closes the login screens.
     */
    public void launchAppByAppType() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(RootActivity.this, ClientTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
