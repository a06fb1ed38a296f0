package com.welbefen.alvolin.management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvolin.mx.jbws.R;
import com.welbefen.alvolin.management.model.AssignPersonModule;
import com.welbefen.alvolin.management.ui.AssignedChoosePersonActivity;

import java.util.List;

/**
 * Single-choice list of persons for 指派. The chosen row index is kept in the static
 * AssignedChoosePersonActivity.posChoose, which the screen reads on confirm.
 */
public class PersonAdapter extends BaseAdapter {
    private Context context;
    private List<AssignPersonModule> list;

    public PersonAdapter(Context context, List<AssignPersonModule> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<AssignPersonModule> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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
        if (AssignedChoosePersonActivity.posChoose != position) {
            holder.checkbox.setBackgroundResource(R.mipmap.out_check);
        } else {
            holder.checkbox.setBackgroundResource(R.mipmap.on_check);
        }
        holder.textView.setText(list.get(position).getUsername());
        holder.rel_choo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssignedChoosePersonActivity.posChoose = position;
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
