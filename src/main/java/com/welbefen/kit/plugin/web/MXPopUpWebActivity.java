package com.welbefen.kit.plugin.web;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.ui.widget.ActionScrollView;

public class MXPopUpWebActivity extends MXWebActivity {
    private RelativeLayout   dialogWebContain;
    /**
     * 显示webview
     */
    private LinearLayout     dialogWebviewContainer;
    /**
     * 关闭dialog
     */
    private ImageButton      mBtnWebViewDialog;

    private FrameLayout      dialogWebOutside;

    private ActionScrollView scrollView;
    private ImageView        bottomWhite;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scrollView = (ActionScrollView) findViewById(R.id.web_scroll_view);
        bottomWhite = (ImageView) findViewById(R.id.mx_web_bottom_white);
        setBottomWhite();

        webManager =  MXUIEngine.getInstance().getWebManager();

        setWebManager(webManager);
        handleIntentData();
        if (url != null && !"".equals(url)) {
            handleExtParams();
        }
        initWebListener();

        if (TextUtils.isEmpty(url)) {
            url = getIntent().getDataString();
        }
        loadUrl(url);
    }

    @Override
    public void setContentView(View view) {
        if (isPopUpFlag) {
            dialogWebContain = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mx_activity_web_dialog, null);
            mBtnWebViewDialog = (ImageButton) dialogWebContain.findViewById(R.id.mx_web_close);
            dialogWebviewContainer = (LinearLayout) dialogWebContain.findViewById(R.id.mx_webView_contain);
            dialogWebOutside = (FrameLayout) dialogWebContain.findViewById(R.id.fl_mx_activity_web_dialog_outside);
            if (isTablet(getApplicationContext())) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialogWebviewContainer.getLayoutParams();
                params.width = (int) getResources().getDimension(R.dimen.mx_tablet_pop_screen_width);
                RelativeLayout.LayoutParams popParams = (RelativeLayout.LayoutParams) dialogWebOutside.getLayoutParams();
                popParams.height = (int) getResources().getDimension(R.dimen.mx_tablet_pop_screen_height);
            }
            LinearLayout.LayoutParams popWindowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            dialogWebviewContainer.addView(view, popWindowParams);
            final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return openPage();
                }
            });
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
            mBtnWebViewDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    WBSysUtils.hideSoftInput(getApplication(), dialogWebContain);
                }
            }, 200);
            super.setContentView(dialogWebContain);
        }
    }

    private boolean openPage() {
        Intent intent = new Intent(this, MXWebActivity.class);
        intent.putExtra("MXKIT_WEB_LAUNCH_URL",
                getIntent().getStringExtra("MXKIT_WEB_LAUNCH_URL"));
        intent.putExtra("MXKIT_WEB_IS_POPUP", false);
        startActivity(intent);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        super.onReceivedError(errorCode, description, failingUrl);
        if (isPopUpFlag) {
            FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) dialogWebviewContainer.getLayoutParams();
            //获取屏幕高度
            double height = getWindowManager().getDefaultDisplay().getHeight();
            contentParams.height = (int) (height * 0.6);
            dialogWebviewContainer.setLayoutParams(contentParams);
        }
    }

    private void setBottomWhite() {
        scrollView.setOnScrollActionListener(new ActionScrollView.OnScrollActionListener() {
            @Override
            public void onScroll(int action, int position) {
                if (action == 10) {
                    MXPopUpWebActivity.this.bottomWhite.setVisibility(View.VISIBLE);
                } else if (action == 12) {
                    MXPopUpWebActivity.this.bottomWhite.setVisibility(View.VISIBLE);
                } else if (action == -1) {
                    MXPopUpWebActivity.this.bottomWhite.setVisibility(View.GONE);
                } else if (action == 1) {
                    MXPopUpWebActivity.this.bottomWhite.setVisibility(View.GONE);
                }
            }
        });
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
