/*
 * Binds TaskListModel items into RecyclerView rows through BaseQuickAdapter, showing the event
 * type, the labelled address and time, and the event image loaded with Glide. Tapping a row's
 * frameLayout opens ScheduCommandDetailActivity for that item's process id and waits for a result.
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
import com.welbefen.alvolin.management.ui.ScheduCommandDetailActivity;

import java.util.List;

public class ScheduCommandAdapter extends BaseQuickAdapter<TaskListModel, BaseViewHolder> {
    /**
     * Must be an Activity, because the click handler casts it in order to start the detail screen
     * for a result.
     */
    private Context mContext;
    public ScheduCommandAdapter(int layoutResId, List<TaskListModel> data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }
    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView only reuses a
        // holder for a row at the same position.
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
                Intent intent = new Intent(mContext, ScheduCommandDetailActivity.class);
                // The process id travels under the key progress_id_tag. Request code 8 is what the
                // host Activity receives in onActivityResult when the detail screen closes.
                intent.putExtra("progress_id_tag", item.getProcessid());
                ((Activity) mContext).startActivityForResult(intent,8);
            }
        });
    }
}
