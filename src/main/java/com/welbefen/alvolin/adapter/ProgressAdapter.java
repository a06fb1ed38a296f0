/*
 * Binds each step of an event's handling progress into a timeline row. Every row gets its text
 * fields. The first adapter position is drawn as the starting node with its attachments shown.
 * Every later row is drawn as a finished node, with the attachment area, the attachment label and
 * the grid hidden. An attachment is either a video, shown as a clickable cover taken from the
 * first image URL, or up to three images in a grid. After binding, the row is measured so that the
 * trailing line view matches its height.
 */
package com.welbefen.alvolin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import alvolin.it.com.baselib.util.Network;
import alvolin.it.com.baselib.util.ToastUtils;

import com.alvolin.mx.jbws.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbefen.alvolin.jcameview.VideoPlayActivity;
import com.welbefen.alvolin.management.adapter.ImageAdapter;
import com.welbefen.alvolin.management.model.ProgressModule;

import java.util.ArrayList;
import java.util.List;

public class ProgressAdapter extends BaseQuickAdapter<ProgressModule, BaseViewHolder> {

    private Context mContext;

    public ProgressAdapter(int layoutResId, List<ProgressModule> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProgressModule item) {
        helper.setText(R.id.tv_type, item.getSponsor())
                .setText(R.id.tv_time, item.getHandletime())
                .setText(R.id.tv_zp_or_video, item.getFujian())
                .setText(R.id.tv_address, item.getEventaddr())
                .setText(R.id.tv_event_type, item.getEventtype())
                .setText(R.id.tv_ms, item.getState())
                .setText(R.id.et_event_des, item.getEventdesc());


        TextView startTv = helper.getView(R.id.line_start);
        ImageView indicatorIv = helper.getView(R.id.iv_item_progress_state);
        LinearLayout findVisiable = helper.getView(R.id.lin_find_visiable);
        TextView zpOrVideo = helper.getView(R.id.tv_zp_or_video);
        TextView endTv = helper.getView(R.id.line_end);
        GridView gridView = helper.getView(R.id.gridView);
        ImageView ivVideo = helper.getView(R.id.iv_video);
        FrameLayout frameLayout = helper.getView(R.id.frameLayout);
        ArrayList<String> listPic = new ArrayList<>();
        // Both branches set the visibility of every view they touch, so a recycled row never keeps
        // the first row's attachments or start icon.
        if (helper.getAdapterPosition() == 0) {
            startTv.setVisibility(View.INVISIBLE);
            indicatorIv.setImageResource(R.mipmap.icon_indicator_start);
            findVisiable.setVisibility(View.VISIBLE);
            zpOrVideo.setVisibility(View.VISIBLE);

            // A non-empty video path takes precedence over images: the grid is hidden and the
            // first image URL is loaded as the video's cover.
            if (!TextUtils.isEmpty(item.getOpervideo())) {
                gridView.setVisibility(View.GONE);
                Glide.with(mContext).asBitmap().load(item.getOperimg1()).into(ivVideo);
                frameLayout.setVisibility(View.VISIBLE);
                ivVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The network is checked when the cover is clicked, not when the row is
                        // bound, so a row bound while offline can still play once the connection
                        // returns.
                        boolean networkAvailable = Network.isNetworkAvailable();
                        if (networkAvailable) {
                            // The angle comes from the path alone: any path containing "hor" gives
                            // 90 and any other path gives 0. The player screen receives the angle
                            // and the path as extras.
                            int angle = item.getOpervideo().contains("hor") ? 90 : 0;
                            Intent intent = new Intent(mContext, VideoPlayActivity.class);
                            intent.putExtra("video_angle", angle);
                            intent.putExtra("video_path", item.getOpervideo());
                            mContext.startActivity(intent);
                        } else {
                            ToastUtils.custom("当前网络不可用,请检查你的网络");
                        }
                    }

                });
            } else {
                frameLayout.setVisibility(View.GONE);
                // With no video, the grid appears only if at least one of the three image URLs is
                // non-empty. It receives just the non-empty URLs, in the order 1, 2, 3, so with
                // images 1 and 3 set the grid gets two entries.
                if (TextUtils.isEmpty(item.getOperimg1()) && TextUtils.isEmpty(item.getOperimg2()) && TextUtils.isEmpty(item.getOperimg3())) {
                    gridView.setVisibility(View.GONE);
                } else {
                    gridView.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(item.getOperimg1())) {
                        listPic.add(item.getOperimg1());
                    }

                    if (!TextUtils.isEmpty(item.getOperimg2())) {
                        listPic.add(item.getOperimg2());
                    }

                    if (!TextUtils.isEmpty(item.getOperimg3())) {
                        listPic.add(item.getOperimg3());
                    }

                    ImageAdapter imageAdapter = new ImageAdapter(mContext, listPic);
                    gridView.setAdapter(imageAdapter);
                }
            }
        } else {
            startTv.setVisibility(View.VISIBLE);
            indicatorIv.setImageResource(R.mipmap.icon_indicator_finish);
            findVisiable.setVisibility(View.GONE);
            zpOrVideo.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        }

        // 让后线适应条目内容的高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        View convertView = helper.getConvertView();
        // measure(0, 0) passes an unspecified spec of size zero on both axes, so the measured
        // height is the row's natural content height. That height is applied to the end line; the
        // layout params object only carries the number.
        convertView.measure(0, 0);
        layoutParams.height = convertView.getMeasuredHeight();

        endTv.setHeight(layoutParams.height);

    }

}
