/*
 * Binds a list of ProgressModule records to timeline rows in an AdapterView, one row per record,
 * and the list position decides how each row looks. Row 0 gets the start indicator and its detail
 * block. A later row whose opercode is "0" gets the end indicator and its media. Any other later
 * row gets the finish indicator and no media. Media is either a video thumbnail that opens
 * VideoPlayActivity when tapped, or a grid of up to three images shown through ImageAdapter. After
 * binding, each row is measured so its connector line matches the row height.
 */
package com.welbefen.alvolin.management.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import alvolin.it.com.baselib.util.Network;
import alvolin.it.com.baselib.util.ToastUtils;

import com.alvolin.mx.jbws.R;
import com.bumptech.glide.Glide;
import com.welbefen.alvolin.jcameview.VideoPlayActivity;
import com.welbefen.alvolin.management.model.ProgressModule;

import java.util.ArrayList;
import java.util.List;

public class ProgressListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so changes made to the caller's list appear on the next
     * refresh. getCount and getItem read it directly, so it must not be null.
     */
    private List<ProgressModule> list;

    public ProgressListAdapter(Context context, List<ProgressModule> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps the backing list, then calls notifyDataSetInvalidated. That tells the AdapterView the
     * old data is no longer valid, so it rebuilds its rows instead of only refreshing them.
     */
    public void setList(List<ProgressModule> list) {
        this.list = list;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with a record across setList or
        // reordering.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new view has its children looked up once and stored in the tag, and a recycled view
        // reuses that holder. Every property set below must therefore be set on each branch, or
        // the previous row's state shows through.
        if (view == null) {
            viewHolder = new ViewHolder();
            // Because the parent is null, the layout_ attributes on the root of item_progress_list
            // are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_progress_list, null);
            viewHolder.rel_p = (RelativeLayout) view.findViewById(R.id.rel_p);
            viewHolder.iv_item_progress_state = (ImageView) view.findViewById(R.id.iv_item_progress_state);
            viewHolder.line_start = (TextView) view.findViewById(R.id.line_start);
            viewHolder.line_end = (TextView) view.findViewById(R.id.line_end);

            viewHolder.lin_find_visiable = (LinearLayout) view.findViewById(R.id.lin_find_visiable);
            viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            viewHolder.tv_event_type = (TextView) view.findViewById(R.id.tv_event_type);
            viewHolder.tv_zp_or_video = (TextView) view.findViewById(R.id.tv_zp_or_video);
            viewHolder.gridView = (GridView) view.findViewById(R.id.gridView);
            viewHolder.frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
            viewHolder.iv_video = (ImageView) view.findViewById(R.id.iv_video);
            viewHolder.img_play = (ImageView) view.findViewById(R.id.img_play);
            viewHolder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_ms = (TextView) view.findViewById(R.id.tv_ms);
            viewHolder.et_event_des = (TextView) view.findViewById(R.id.et_event_des);
            viewHolder.lin_sasa = (LinearLayout) view.findViewById(R.id.lin_sasa);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ProgressModule progressModule = list.get(position);
        // Built fresh on each call and filled only on the image-grid path, where it becomes the
        // ImageAdapter's data.
        ArrayList<String> listImages = new ArrayList<>();
        // The first row always gets the start indicator, whatever its opercode. Hiding line_start
        // keeps the connector from reaching above the first entry.
        if (position == 0) {
            viewHolder.line_start.setVisibility(View.INVISIBLE);
            viewHolder.iv_item_progress_state.setImageResource(R.mipmap.icon_indicator_start);
            viewHolder.lin_find_visiable.setVisibility(View.VISIBLE);
            viewHolder.tv_zp_or_video.setVisibility(View.VISIBLE);
            // A non-empty video path wins over images. The grid is hidden, and operimg1 is loaded
            // as the video thumbnail.
            if (!TextUtils.isEmpty(progressModule.getOpervideo())) {
                viewHolder.gridView.setVisibility(View.GONE);
                Glide.with(context).asBitmap().load(progressModule.getOperimg1()).into(viewHolder.iv_video);
                viewHolder.frameLayout.setVisibility(View.VISIBLE);
                viewHolder.iv_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Playback is tried only when the network is available. Otherwise a toast
                        // is shown and no activity starts.
                        if (Network.isNetworkAvailable()) {
                            int angle = 0;
                            // A video path containing "hor" sends video_angle 90 to the player,
                            // and every other path sends 0.
                            if (progressModule.getOpervideo().contains("hor")) {
                                angle = 90;
                            }
                            Intent intent = new Intent(context, VideoPlayActivity.class);
                            intent.putExtra("video_angle", angle);
                            intent.putExtra("video_path", progressModule.getOpervideo());
                            context.startActivity(intent);
                        } else {
                            ToastUtils.custom("当前网络不可用,请检查你的网络");
                        }
                    }
                });
            } else {
                viewHolder.frameLayout.setVisibility(View.GONE);
                // The grid is hidden only when all three image fields are empty. Otherwise only
                // the non-empty fields are added, in order, so an empty operimg1 with operimg2 and
                // operimg3 set gives a two-image grid.
                if (TextUtils.isEmpty(progressModule.getOperimg1()) && TextUtils.isEmpty(progressModule.getOperimg2()) && TextUtils.isEmpty(progressModule.getOperimg3())) {
                    viewHolder.gridView.setVisibility(View.GONE);
                } else {
                    viewHolder.gridView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(progressModule.getOperimg1())) {
                        listImages.add(progressModule.getOperimg1());
                    }
                    if (!TextUtils.isEmpty(progressModule.getOperimg2())) {
                        listImages.add(progressModule.getOperimg2());
                    }
                    if (!TextUtils.isEmpty(progressModule.getOperimg3())) {
                        listImages.add(progressModule.getOperimg3());
                    }
                    ImageAdapter imageAdapter = new ImageAdapter(context, listImages);
                    viewHolder.gridView.setAdapter(imageAdapter);
                }
            }
        } else {
            // For rows after the first, opercode "0" gets the same media handling as row 0, but
            // with the end indicator and lin_find_visiable hidden. A null module or a null
            // opercode falls through to the finish branch.
            if (progressModule != null && progressModule.getOpercode() != null && progressModule.getOpercode().equals("0")) {
                viewHolder.line_start.setVisibility(View.VISIBLE);
                viewHolder.iv_item_progress_state.setImageResource(R.mipmap.icon_indicator_end);
                viewHolder.lin_find_visiable.setVisibility(View.GONE);
                viewHolder.tv_zp_or_video.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(progressModule.getOpervideo())) {
                    viewHolder.gridView.setVisibility(View.GONE);
                    Glide.with(context).asBitmap().load(progressModule.getOperimg1()).into(viewHolder.iv_video);
                    viewHolder.frameLayout.setVisibility(View.VISIBLE);
                    viewHolder.iv_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Network.isNetworkAvailable()) {
                                int angle = 0;
                                if (progressModule.getOpervideo().contains("hor")) {
                                    angle = 90;
                                }
                                Intent intent = new Intent(context, VideoPlayActivity.class);
                                intent.putExtra("video_angle", angle);
                                intent.putExtra("video_path", progressModule.getOpervideo());
                                context.startActivity(intent);
                            } else {
                                ToastUtils.custom("当前网络不可用,请检查你的网络");
                            }
                        }
                    });
                } else {
                    viewHolder.frameLayout.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(progressModule.getOperimg1()) && TextUtils.isEmpty(progressModule.getOperimg2()) && TextUtils.isEmpty(progressModule.getOperimg3())) {
                        viewHolder.gridView.setVisibility(View.GONE);
                    } else {
                        viewHolder.gridView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(progressModule.getOperimg1())) {
                            listImages.add(progressModule.getOperimg1());
                        }
                        if (!TextUtils.isEmpty(progressModule.getOperimg2())) {
                            listImages.add(progressModule.getOperimg2());
                        }
                        if (!TextUtils.isEmpty(progressModule.getOperimg3())) {
                            listImages.add(progressModule.getOperimg3());
                        }
                        ImageAdapter imageAdapter = new ImageAdapter(context, listImages);
                        viewHolder.gridView.setAdapter(imageAdapter);
                    }
                }
            } else {
                // Any other opercode hides all media and the photo/video label, leaving only the
                // finish indicator and the connector.
                viewHolder.line_start.setVisibility(View.VISIBLE);
                viewHolder.iv_item_progress_state.setImageResource(R.mipmap.icon_indicator_finish);
                viewHolder.lin_find_visiable.setVisibility(View.GONE);
                viewHolder.tv_zp_or_video.setVisibility(View.GONE);
                viewHolder.frameLayout.setVisibility(View.GONE);
                viewHolder.gridView.setVisibility(View.GONE);
            }
        }
        // Stretch the timeline connector to the row's measured height
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A MeasureSpec value of 0 means UNSPECIFIED with size 0, so the row is measured at its
        // natural height under the visibilities set above. That height goes to line_end so the
        // connector spans the whole row. layoutParams only carries the number and is never
        // attached to a view.
        view.measure(0, 0);
        layoutParams.height = view.getMeasuredHeight();
        viewHolder.line_end.setHeight(layoutParams.height);
        return view;
    }

    /**
     * Caches one row's child views so findViewById runs only when that row is first inflated.
     */
    class ViewHolder {
        RelativeLayout rel_p;
        ImageView iv_item_progress_state;
        TextView line_start;
        TextView line_end;
        LinearLayout lin_find_visiable;
        TextView tv_address;
        TextView tv_event_type;
        TextView tv_zp_or_video;
        GridView gridView;
        FrameLayout frameLayout;
        ImageView iv_video;
        ImageView img_play;
        TextView tv_type;
        TextView tv_time;
        TextView tv_ms;
        TextView et_event_des;
        LinearLayout lin_sasa;
    }
}
