/*
 * Backs a list of event types: each row is inflated once, reused when the list recycles it, and
 * shows the type's name.
 */
package com.welbefen.alvolin.management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvolin.mx.jbws.R;
import com.welbefen.alvolin.model.EventTypeModule;

import java.util.List;

/**
 * The event-type choices of the report screen's popup, one name per row.
 */
public class ChooseTypeAdapter extends BaseAdapter {
    private Context context;
    private List<EventTypeModule> list;

    public ChooseTypeAdapter(Context context, List<EventTypeModule> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is the one passed in, not a copy, so changes to it show after
        // notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_type, null);
        }
        // The text view is looked up on every bind, since no holder is kept in the row's tag.
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_type_name);
        tvName.setText(list.get(position).getName());
        return convertView;
    }
}
