/*
 * Backs a single-choice list of leaders, where each row shows a model's name next to a checkbox
 * image. The chosen index is kept in the static ChooseLeaderActivity.posChoose, not in the
 * adapter. Tapping a row writes its position to that field and calls notifyDataSetChanged, so
 * every visible row re-reads it and only the matching row shows on_check. Rows are inflated once
 * and reused through a ViewHolder kept in the view's tag.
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
import com.welbefen.alvolin.workorder.model.LeaderModel;
import com.welbefen.alvolin.workorder.ui.ChooseLeaderActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseLeaderAdapter extends BaseAdapter {
    /**
     * Set by the constructor and replaced by setList; the adapter holds the caller's list by
     * reference, so counts and rows come from whichever list was passed last.
     */
    private List<LeaderModel> list = new ArrayList();
    private Context context;

    public ChooseLeaderAdapter(Context context, List<LeaderModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<LeaderModel> list) {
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
        // Ids are plain positions, so an item's id shifts whenever the list changes.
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
        // The check state is read from the static field on every bind, so a row recycled from
        // another position is redrawn to match the current choice.
        if (ChooseLeaderActivity.posChoose != position) {
            holder.checkbox.setBackgroundResource(R.mipmap.out_check);
        } else {
            holder.checkbox.setBackgroundResource(R.mipmap.on_check);
        }
        holder.textView.setText(list.get(position).getName());
        // The listener is set again on each bind because the captured position belongs to this
        // bind; a reused row keeping its old listener would select the wrong item.
        holder.rel_choo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseLeaderActivity.posChoose = position;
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
