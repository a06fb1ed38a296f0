/*
 * Shows one image, passed as a URI string in the "img_url" extra, beneath an action bar. The URI
 * is parsed from the extras, the layout is bound, and initData looks up the image view and loads
 * the URI into it. A receiver registered while the content view is built is unregistered again on
 * destroy.
 */
package com.welbefen.alvolin.workorder.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import alvolin.it.com.baselib.base.dm.base.BaseParamActivity;
import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welbefen.kit.R;

public class BigImageForWorkOrderActivity extends BaseParamActivity {

    ImageView ivBigImg;
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    private Uri img_url;

    @Override
    protected void onInitParams(Bundle extras) {
        // A missing extra makes getString return null, and Uri.parse then throws.
        img_url = Uri.parse(extras.getString("img_url"));
    }

    @Override
    protected void initContentView() {
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_big_img_for_work);
        ButterKnife.bind(this);
        actionBar.setTitle("查看大图");
        actionBar.setPadding(0, 66, 0, 0);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initAsync() {

    }

    @Override
    protected void initData() {
        ivBigImg = (ImageView) findViewById(com.alvolin.mx.jbws.R.id.iv_big_img);
        ivBigImg.setImageURI(img_url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }
}
