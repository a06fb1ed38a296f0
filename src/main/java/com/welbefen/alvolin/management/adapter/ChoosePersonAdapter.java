/*
 * Base adapter for a single-choice person list: getView inflates or reuses a row, draws its check
 * mark by comparing the position with chosen(), and shows nameOf the item. A tap on the row calls
 * choose and redraws every row, so the mark moves to the tapped row once choose stores it.
 * Subclasses supply the name and the read and write of the chosen index.
 */
package com.welbefen.alvolin.management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvolin.mx.jbws.R;

import java.util.List;

/**
 * Single-choice list of persons: a row shows the person's name and whether it is the chosen one,
 * and a tap chooses it. Where the chosen row index is kept is the subclass's.
 */
public abstract class ChoosePersonAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> list;

    public ChoosePersonAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<T> list) {
        this.list = list;
        // Replacing the list leaves the chosen index untouched, so it may now mark a different
        // person.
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
        // Rows are recycled; the holder stored in the tag saves the findViewById lookups on reuse.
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
        // A chosen index matching no position, such as -1, leaves every row unchecked.
        if (chosen() != position) {
            holder.checkbox.setBackgroundResource(R.mipmap.out_check);
        } else {
            holder.checkbox.setBackgroundResource(R.mipmap.on_check);
        }
        holder.textView.setText(nameOf(list.get(position)));
        // The listener is set on every bind because a recycled row may now show another position.
        holder.rel_choo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    protected abstract String nameOf(T person);

    protected abstract int chosen();

    protected abstract void choose(int position);

    class ViewHolder {
        TextView textView;
        TextView checkbox;
        RelativeLayout rel_choo;
    }
}
