/*
 * Binds TaskListModel items into RecyclerView rows through BaseQuickAdapter, setting the title
 * from the event type, the labelled address and time, and the event image loaded with Glide. A tap
 * on a row's frameLayout opens TaskDetailActivity with that item's process id and expects a result
 * back.
 */
package com.welbefen.alvolin.management.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvolin.mx.jbws.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbefen.alvolin.management.model.TaskListModel;
import com.welbefen.alvolin.management.ui.TaskDetailActivity;

import java.util.List;

public class TaskListAdapter extends BaseQuickAdapter<TaskListModel, BaseViewHolder> {
    /**
     * Must be an Activity, because the click handler casts it to call startActivityForResult. Any
     * other Context throws ClassCastException on tap.
     */
    private Context mContext;
    public TaskListAdapter(int layoutResId, List<TaskListModel> data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }
    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so RecyclerView reuses a holder only for the
        // same position.
        return position;
    }

    @Override
    protected void convert(BaseViewHolder helper,final TaskListModel item) {


        helper.setText(R.id.tv_title, item.getEventtype())
                .setText(R.id.tv_address, "地        点: " + item.getEventaddr())
                .setText(R.id.tv_time, "发生时间: " + item.getEventtime());

        ImageView img = (ImageView)helper.getView(R.id.img);
        Glide.with(mContext).asBitmap().load(item.getEventimg()).into(img);
        FrameLayout frameLayout = (FrameLayout) helper.getView(R.id.frameLayout);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TaskDetailActivity.class);
                // The detail screen reads the process id from progress_id_tag. The host Activity
                // identifies the returning result by request code 8.
                intent.putExtra("progress_id_tag", item.getProcessid());
                ((Activity) mContext).startActivityForResult(intent,8);
            }
        });
    }
}
