/*
 * Shows a list of images full screen in a swipeable pager, starting at a given index, with the
 * action bar title showing the current page over the total. The caller passes the image strings,
 * the start index and a flag. With "1" each string is treated as a local file path and decoded to
 * a bitmap; with "0" each is loaded with Glide; any other value builds no pages. initData builds
 * one ImageView per image before initView hands that list to BigPagerAdapter. Tapping any image
 * closes the screen with a fade.
 */
package com.welbefen.alvolin.management.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import alvolin.it.com.baselib.util.BitmapUtil;
import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.welbefen.client.RootActivity;
import com.welbefen.kit.R;

import java.util.ArrayList;
import java.util.List;

public class BigImageActivity extends RootActivity {
    /**
     * Extra keys for the image list, the start index and the local/remote flag read in
     * onInitParams.
     */
    public static final String IMG_LIST_TAG = "img_list_tag";
    public static final String IMG_POS_TAG = "img_pos_tag";
    public static final String IMG_IS_LOCAL_TAG = "img_isLocal_tag";
    private ArrayList<String> imgs = new ArrayList<>();
    private int pos = 0;
    private String isLocal = "";
    List<ImageView> imgsList;
    /**
     * Holds only the last view inflated in initData; every page is also kept in imgsList.
     */
    ImageView ivBigImg;
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.vp_big_img)
    ViewPager vpBigImg;

    @Override
    protected void onInitParams(Bundle params) {
        try {
            imgs = params.getStringArrayList(IMG_LIST_TAG);
            pos = params.getInt(IMG_POS_TAG);
            isLocal = params.getString(IMG_IS_LOCAL_TAG);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            imgs = new ArrayList<>();
            pos = 0;
            isLocal = "";
        }
    }

    @Override
    protected void initContentView() {
        registerReceiver();
        setContentView(com.alvolin.mx.jbws.R.layout.activity_big_img);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        imgsList = new ArrayList<>();
        if (isLocal.equals("1")) {//本地路径
            for (int i = 0; i < imgs.size(); i++) {
                ivBigImg = (ImageView) LayoutInflater.from(this).inflate(com.alvolin.mx.jbws.R.layout.panel_big_img, null);
                // A path that fails to decode is logged and adds no page, so imgsList can end up
                // shorter than imgs.
                try {
                    Bitmap bitmap = BitmapUtil.getLoacalBitmap(imgs.get(i));
                    ivBigImg.setImageBitmap(bitmap);
                    imgsList.add(ivBigImg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (isLocal.equals("0")) {//网络路径
            for (int i = 0; i < imgs.size(); i++) {
                ivBigImg = (ImageView) LayoutInflater.from(this).inflate(com.alvolin.mx.jbws.R.layout.panel_big_img, null);
                // Glide loads the image in the background. The view is added to the list right
                // away and shows the image once it arrives.
                Glide.with(BigImageActivity.this).asBitmap().load(imgs.get(i)).into(ivBigImg);
                imgsList.add(ivBigImg);
            }
        }
    }

    @Override
    protected void initView() {
        BigPagerAdapter mAdapter = new BigPagerAdapter(imgsList);
        vpBigImg.setAdapter(mAdapter);
        // pos is an index into the pages that were built.
        vpBigImg.setCurrentItem(pos);
        actionBar.setPadding(0, 66, 0, 0);
        if (imgs != null && imgs.size() > 0) {
            // pos is zero-based, so a start index of 2 with five images shows "3/5".
            actionBar.setTitle((pos + 1) + "/" + imgs.size());
        } else {
            actionBar.setTitle((pos + 1) + "/" + imgs.size());
        }

        vpBigImg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (imgs != null && imgs.size() > 0) {
                    // position is zero-based like pos, while the total in the title comes from
                    // imgs.size().
                    actionBar.setTitle((position + 1) + "/" + imgs.size());
                } else {
                    actionBar.setTitle((position + 1) + "/" + imgs.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initAsync() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * Each page is one of the prebuilt views. It is added to the pager when shown and removed when
     * paged away, but stays in views so it can be added again.
     */
    public class BigPagerAdapter extends PagerAdapter {

        private List<? extends View> views;

        public BigPagerAdapter(List<? extends View> views) {
            this.views = views;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            container.addView(v);
            // The listener is set again each time the page is shown, and a tap on it ends the
            // activity.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // Called right after finish so the screen closes with fade animations instead
                    // of the default transition.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Replaces the page list and tells the pager to read getCount again.
         */
        public void refreshViews(List<? extends View> views) {
            this.views = views;
            this.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the key, so a page matches its key by
            // identity.
            return arg0 == arg1;
        }

    }
}
