/*
 * Backs a grid of image URLs: each cell loads its URL through Glide as a bitmap, and its click
 * starts BigImageActivity with the whole list and the tapped position so the pager opens on that
 * image.
 */
package com.welbefen.alvolin.management.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvolin.mx.jbws.R;
import com.bumptech.glide.Glide;
import com.welbefen.alvolin.management.ui.BigImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of network images for a process step. Tapping a cell opens the image pager at that
 * image.
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public ImageAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_img, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.img_big);
        // Glide replaces any earlier load on this recycled view, so a reused cell does not show a
        // previous image.
        Glide.with(context).asBitmap().load(list.get(position)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BigImageActivity.class);
                // The pager gets the tag "0", a copy of the whole list and the index of the tapped
                // cell.
                intent.putExtra("img_isLocal_tag", "0");
                // Copied into an ArrayList because the extra needs that type, while the list field
                // may be any List.
                intent.putStringArrayListExtra("img_list_tag", new ArrayList<>(list));
                intent.putExtra("img_pos_tag", position);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
