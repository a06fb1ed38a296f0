/*
 * Drives a single-choice list of people for a work order, where each row shows a model's alias and
 * a checkbox image. The selected index lives in the static
 * WorkOrderChoosePersonActivity.posChoose. A tap on a row stores that row's position there and
 * refreshes the whole list, so the old choice loses its on_check image and the new one gains it.
 * Row views are inflated once and recycled with a tag-held ViewHolder.
 */
package com.welbefen.alvolin.workorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvolin.mx.jbws.R;
import com.welbefen.alvolin.workorder.model.ComplaintModel;
import com.welbefen.alvolin.workorder.ui.WorkOrderChoosePersonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择工单人员  adapter
 */
public class ComplaintAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor and setList; the list is kept by reference, and getCount and
     * getView read whichever list was passed last.
     */
    private List<ComplaintModel> list = new ArrayList();
    private Context context;

    public ComplaintAdapter(Context context, List<ComplaintModel> list){
        this.context = context;
        this.list = list;
    }

    public void setList(List<ComplaintModel> list) {
        this.list = list;
        notifyDataSetChanged();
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
        // The id is the position itself, so it is not stable across list updates.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_assign_with_checkbox, null);
            holder.textView = (TextView) convertView.findViewById(R.id.name);
            holder.checkbox = (TextView) convertView.findViewById(R.id.checkbox);
            holder.rel_choo = (RelativeLayout) convertView.findViewById(R.id.rel_choo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The comparison runs on every bind, so a recycled row always reflects the activity's
        // current choice rather than the state it had at its old position.
        if (WorkOrderChoosePersonActivity.posChoose != position) {
            holder.checkbox.setBackgroundResource(R.mipmap.out_check);
        } else {
            holder.checkbox.setBackgroundResource(R.mipmap.on_check);
        }
        holder.textView.setText(list.get(position).getAlias());
        // A fresh listener per bind captures this bind's position; without it a recycled row would
        // still select the position it showed before.
        holder.rel_choo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkOrderChoosePersonActivity.posChoose = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView textView;
        TextView checkbox;
        RelativeLayout rel_choo;
    }
}
