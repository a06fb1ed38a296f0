/*
 * Binds work-order summaries into list rows through BaseQuickAdapter, whose convert hook fills
 * each row from an OrderListModel. A row shows the claim title with a prefix, the order id, the
 * address, the end time re-formatted by formatDates, and an image loaded by Glide. Tapping the row
 * opens WorkOrderDetailActivity with that order's id. The date helpers parse and print with the
 * same pattern, so the shown time keeps the source layout.
 */
package com.welbefen.alvolin.workorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvolin.mx.jbws.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbefen.alvolin.workorder.model.OrderListModel;
import com.welbefen.alvolin.workorder.ui.WorkOrderDetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkOrderAdapter extends BaseQuickAdapter<OrderListModel, BaseViewHolder> {
    private List<OrderListModel> lists = new ArrayList<>();
    private Context mContext;

    public WorkOrderAdapter(int layoutResId, List<OrderListModel> data, Context context) {
        // The list handed in goes to BaseQuickAdapter, which supplies items to convert.
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final OrderListModel item) {
        TextView tv_title = baseViewHolder.getView(R.id.tv_title);
        // The title is shown after a fixed label prefix.
        tv_title.setText("诉求：" + item.getClatitle());
        TextView tv_num = baseViewHolder.getView(R.id.tv_num);
        tv_num.setText(item.getOrderid());
        TextView tv_address_up = baseViewHolder.getView(R.id.tv_address_up);
        tv_address_up.setText(item.getAddress());
        // The time view shows the formatted end time, and is cleared when the end time is empty.
        TextView tv_time_up = baseViewHolder.getView(R.id.tv_time_up);
        if (item.getEndtime() != null && !item.getEndtime().equals("")) {
            tv_time_up.setText(formatDates(item.getEndtime()));
        } else {
            tv_time_up.setText("");
        }
        ImageView img_up_big = baseViewHolder.getView(R.id.img_up_big);
        // Loaded as a bitmap into the row's large image; the URL comes straight from the model.
        Glide.with(mContext).asBitmap().load(item.getImgUrl()).into(img_up_big);
        RelativeLayout rel_up = baseViewHolder.getView(R.id.rel_up);
        rel_up.setOnClickListener(new View.OnClickListener() {  //跳转工单详情
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WorkOrderDetailActivity.class);
                // The detail screen looks up the order by the extra "workOrderId".
                intent.putExtra("workOrderId", item.getOrderid());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Parses the text with "yyyy-MM-dd HH:mm:ss" and prints it back with the same pattern,
     * returning the input unchanged when parsing fails. Because SimpleDateFormat is lenient by
     * default and does not need to consume the whole string, the round trip drops trailing text
     * such as a ".0" fraction and rolls over out-of-range fields, for example a minute of 61
     * becoming the next hour.
     */
    private String formatDates(String beforTiem) {
        Date oriDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            oriDate = sdf.parse(beforTiem);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (oriDate == null) {
            return beforTiem;
        }
        String nowTiems = formatDate(oriDate, "yyyy-MM-dd HH:mm:ss");
        return nowTiems;
    }

    private String formatDate(Date date, String format) {
        // A new formatter is built per call, so no SimpleDateFormat instance is shared between
        // calls.
        SimpleDateFormat df = new SimpleDateFormat(format);
        String time = df.format(date);
        return time;
    }

    /**
     * Each position reports its own view type, so RecyclerView pools holders per position and
     * never rebinds one order's row to another order. The time view is written on every bind.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
