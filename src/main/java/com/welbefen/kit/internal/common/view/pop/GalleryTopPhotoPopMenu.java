/*
 * The constructor reads every image row from MediaStore once. It groups the file paths by bucket
 * id and builds the groups list that the adapter shows; the list is not reloaded afterwards. Row 0
 * is always an "all" entry, and the buckets follow in the order they first appear in the cursor,
 * which is sorted by descending _ID. selectedItem is shared by the click listener and getView, so
 * the tick follows the last album picked.
 */
package com.welbefen.kit.internal.common.view.pop;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.Constant;
import com.welbefen.kit.internal.common.GalleryActivity;
import com.welbefen.kit.internal.common.bean.GalleryGroupItem;
import com.welbefen.kit.internal.common.util.WindowUtils;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;
import com.welbefen.kit.utils.logutils.MXLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The album list that drops down from the gallery's title: "all photos" first, then each
 * MediaStore bucket with its picture count and newest picture. A tap picks the album and closes
 * the list; getGralleryGroupItem() then gives the last album picked (before any pick, one with a
 * null id).
 */
public class GalleryTopPhotoPopMenu extends PopupWindow {

    private final Activity activity;
    /**
     * Index 0 is always the "all" entry, even when there are no images; in that case its count is
     * 0 and its cover is null.
     */
    private final List<GalleryGroupItem> groups = new ArrayList<GalleryGroupItem>();
    /**
     * While this item's group id is null, getView ticks row 0, so "all" looks selected before any
     * pick.
     */
    private GalleryGroupItem selectedItem = new GalleryGroupItem();

    public GalleryTopPhotoPopMenu(Activity activity, boolean showGif) {
        super(activity);
        this.activity = activity;
        loadGroups(showGif);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.mx_gallery_top_photo_pop_menu, null);
        ListView listView = (ListView) contentView.findViewById(R.id.gallery_group_list);
        final GroupAdapter adapter = new GroupAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked group object itself becomes the selection, and notifyDataSetChanged
                // redraws the ticks before the window closes.
                selectedItem = groups.get(position);
                adapter.notifyDataSetChanged();
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The multiplication happens before the division, in integers. For example, a 1920 px
        // screen gives 1920*3/5 = 1152 px.
        setHeight(WindowUtils.getScreenHeight(activity) * 3 / 5);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public GalleryGroupItem getGralleryGroupItem() {
        return selectedItem;
    }

    private void loadGroups(boolean showGif) {
        String[] projection = {ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATA};
        Map<String, List<String>> buckets = new LinkedHashMap<String, List<String>>();
        Map<String, String> names = new LinkedHashMap<String, String>();
        Cursor cur = null;
        try {
            // Without showGif, GIF_RESTRICT is used as the selection. Sorting by _ID DESC makes
            // the first path seen in each bucket that bucket's highest-id image, which later
            // becomes its cover.
            cur = activity.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection,
                    showGif ? null : GalleryActivity.GIF_RESTRICT, null, ImageColumns._ID + " DESC");
            while (cur != null && cur.moveToNext()) {
                String bucketId = cur.getString(cur.getColumnIndex(ImageColumns.BUCKET_ID));
                // The first row of a bucket creates its path list and records its display name;
                // the LinkedHashMaps keep the buckets in first-seen order.
                if (!buckets.containsKey(bucketId)) {
                    buckets.put(bucketId, new ArrayList<String>());
                    names.put(bucketId, cur.getString(cur.getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME)));
                }
                buckets.get(bucketId).add(cur.getString(cur.getColumnIndex(ImageColumns.DATA)));
            }
        } catch (Exception e) {
            MXLog.e("mx_app_warning", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        // total adds up every bucket's size. newest is the first path of the first bucket, which
        // is the highest-id image overall. For example, Camera [a,b,c] and Screenshots [d] give a
        // total of 4 and cover a. With no images, total is 0 and newest is null.
        int total = 0;
        String newest = null;
        for (List<String> paths : buckets.values()) {
            total += paths.size();
            if (newest == null) {
                newest = paths.get(0);
            }
        }
        // The "all" entry uses the localized title as both its id and its name.
        String all = activity.getString(R.string.mx_gallery_title);
        groups.add(new GalleryGroupItem(all, all, total, newest));
        // Every bucket list holds at least one path, because a path is added as soon as the list
        // is created, so get(0) cannot fail here.
        for (Map.Entry<String, List<String>> bucket : buckets.entrySet()) {
            groups.add(new GalleryGroupItem(bucket.getKey(), names.get(bucket.getKey()),
                    bucket.getValue().size(), bucket.getValue().get(0)));
        }
    }

    private class GroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public GalleryGroupItem getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.mx_sd_card_medial_folder_item, parent, false);
                // The video mask is hidden only when the row is inflated; recycled rows keep it
                // hidden.
                convertView.findViewById(R.id.video_mask).setVisibility(View.GONE);
            }
            GalleryGroupItem item = groups.get(position);
            ImageView thumb = (ImageView) convertView.findViewById(R.id.folder_thumb);
            // Resetting to the placeholder first keeps a recycled row from showing the previous
            // album's thumbnail while the new one loads, or when the cover is null.
            thumb.setImageResource(R.drawable.mx_image_placeholder);
            if (item.getCoverPath() != null) {
                ImageLoader.getInstance().displayImage("file://" + item.getCoverPath(), thumb, Constant.GALLERY_GROUP_OPTIONS);
            }
            ((TextView) convertView.findViewById(R.id.folder_name)).setText(item.getName());
            ((TextView) convertView.findViewById(R.id.media_files_count)).setText("(" + item.getCount() + ")");
            // A row is ticked when its id equals the picked id, or when nothing has been picked
            // yet (null id) and it is row 0. For example, after picking Camera, only the Camera
            // row shows the tick.
            boolean selected = (selectedItem.getGroupID() != null && TextUtils.equals(item.getGroupID(), selectedItem.getGroupID()))
                    || (selectedItem.getGroupID() == null && position == 0);
            convertView.findViewById(R.id.media_selected_iv).setVisibility(selected ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
