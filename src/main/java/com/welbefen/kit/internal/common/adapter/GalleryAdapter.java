/*
 * Feeds a grid of local pictures and keeps the user's picks in selectResult. getView reuses or
 * inflates a cell, loads its thumbnail through ImageLoader with the shared gallery options sized
 * to the view, and wires both taps. A tap never changes a selection by itself; the host's listener
 * decides and calls changeSelection. Selection is capped by count and, optionally, by total bytes,
 * and every change ends in notifyDataSetChanged so the checkboxes redraw. Loaded bitmaps are
 * tracked in bitmapList until clearBitMap.
 */
package com.welbefen.kit.internal.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.Constant;
import com.welbefen.kit.internal.common.bean.GalleryItem;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;
import com.welbefen.kit.internal.core.imageloader.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the picture grid of GalleryActivity. A tap on a picture goes to the picture
 * listener, a tap on its checkbox to the checkbox listener, which selects through
 * changeSelection. Selections are matched by sdcard path, so an item handed back by the preview
 * matches the listed one.
 */
public class GalleryAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater infalter;
    private List<GalleryItem> data = new ArrayList<GalleryItem>();
    /**
     * Selected items in the order they were picked. getSelected returns this same list, so the
     * caller's changes are seen by hadSelected and by both caps.
     */
    private ArrayList<GalleryItem> selectResult = new ArrayList<GalleryItem>();
    /**
     * Holds at most one entry per holder, the last bitmap loaded into that cell.
     */
    private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
    private boolean isActionMultiplePick;
    /**
     * When false, the count cap is skipped and only the size limit can refuse a selection.
     */
    private boolean isMaxSizeEnable = true;
    /**
     * The count cap, which includes attachmentsSize. While the cap is enabled, a value of zero
     * refuses every selection, since 0 + 0 >= 0.
     */
    private int imageMaxSize;
    /**
     * The number of attachments already present. It counts against imageMaxSize and is subtracted
     * in the refusal message.
     */
    private int attachmentsSize;
    private boolean limitServerSize;
    private long totalMailAttachmentSize;
    private OnPictureClickListener onPictureClickListener;
    private OnCheckBoxClickListener onCheckBoxClickListener;

    public interface OnPictureClickListener {
        void onPictureClick(GalleryItem galleryItem, boolean isSelected);
    }

    public interface OnCheckBoxClickListener {
        void onCheckBoxClick(int position);
    }

    /**
     * The grid looks and selects the same for the conversation gallery; the screen itself
     * handles that mode when it sends.
     */
    public GalleryAdapter(Context context, boolean isConversationGallery) {
        mContext = context;
        infalter = LayoutInflater.from(context);
    }

    public void setMaxSizeEnable(boolean maxSizeEnable) {
        this.isMaxSizeEnable = maxSizeEnable;
    }

    public void setImageMaxSize(int imageMaxSize) {
        this.imageMaxSize = imageMaxSize;
    }

    public void setCurrentAttachmentsSize(int attachmentsSize) {
        this.attachmentsSize = attachmentsSize;
    }

    /**
     * When set, a picture may be selected only while the selected files, with the mail
     * attachments already present, stay within WBSysUtils.uploadFileMaxSize() MB.
     */
    public void setLimitServerSize(boolean limitServerSize) {
        this.limitServerSize = limitServerSize;
    }

    /**
     * Bytes already taken by the mail's attachments.
     */
    public void setTotalMailAttachmentSize(int totalMailAttachmentSize) {
        this.totalMailAttachmentSize = totalMailAttachmentSize;
    }

    public void setOnPictureClickListener(OnPictureClickListener listener) {
        this.onPictureClickListener = listener;
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener listener) {
        this.onCheckBoxClickListener = listener;
    }

    public void setMultiplePick(boolean isMultiplePick) {
        this.isActionMultiplePick = isMultiplePick;
    }

    /**
     * Replaces the listed pictures; selections are kept.
     */
    public void addAll(List<GalleryItem> items) {
        // A selected item missing from the new list stays in selectResult and still counts toward
        // both caps.
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<GalleryItem> getData() {
        return data;
    }

    public ArrayList<GalleryItem> getSelected() {
        return selectResult;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GalleryItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The cell is inflated only when there is no view to reuse; the holder keeps its child
            // views so later binds skip findViewById.
            convertView = infalter.inflate(R.layout.mx_sd_card_media_folder_preview_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.media_thumb = (ImageView) convertView.findViewById(R.id.media_thumb);
            viewHolder.media_cbx = (CheckBox) convertView.findViewById(R.id.media_cbx);
            viewHolder.video_mask = (ImageView) convertView.findViewById(R.id.video_mask);
            viewHolder.video_mask.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GalleryItem item = data.get(position);
        // Uses the thumbnail when it has a path, else the full picture: an empty or null thumbnail
        // path falls back to sdcardPath.
        String path = TextUtils.isEmpty(item.getSdcardThumbnailPath()) ? item.getSdcardPath() : item.getSdcardThumbnailPath();
        ViewGroup.LayoutParams params = viewHolder.media_thumb.getLayoutParams();
        // The placeholder is set first so that a reused cell does not show its previous picture
        // while the new one loads.
        viewHolder.media_thumb.setImageResource(R.drawable.mx_image_placeholder);
        ImageLoader.getInstance().displayImage("file://" + path, viewHolder.media_thumb,
                Constant.GALLERY_OPTIONS.override(params.width, params.height), new ImageLoadingListener.Impl() {
                    @Override
                    public void onLoadCompleted(ImageView view, Drawable drawable) {
                        if (drawable instanceof BitmapDrawable) {
                            // Drops this cell's previous bitmap before adding the new one, so a
                            // reused cell never leaves stale entries in bitmapList.
                            bitmapList.remove(viewHolder.bitmap);
                            viewHolder.bitmap = ((BitmapDrawable) drawable).getBitmap();
                            bitmapList.add(viewHolder.bitmap);
                        }
                    }
                });
        viewHolder.media_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPictureClickListener != null) {
                    // The listener is told whether the picture is already selected; the tap itself
                    // changes nothing.
                    onPictureClickListener.onPictureClick(item, hadSelected(item));
                }
            }
        });
        viewHolder.media_cbx.setVisibility(isActionMultiplePick ? View.VISIBLE : View.GONE);
        // The checked state is recomputed from selectResult on every bind, because a recycled view
        // still carries the last item's state.
        viewHolder.media_cbx.setChecked(hadSelected(item));
        viewHolder.media_cbx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckBoxClickListener != null) {
                    // The listener gets only the position, which is the argument changeSelection
                    // takes.
                    onCheckBoxClickListener.onCheckBoxClick(position);
                }
                // The box shows the selection, also when the limits refused it.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Selects the picture at position, or deselects it when selected. Selecting is refused, with
     * a message, past the count cap (attachments already present count too) or the size limit.
     */
    public void changeSelection(int position) {
        GalleryItem item = data.get(position);
        if (hadSelected(item)) {
            selectedRemove(item);
        } else if (isMaxSizeEnable && (selectResult.size() + attachmentsSize) >= imageMaxSize) {
            WBSysUtils.toast(mContext, String.format(mContext.getString(R.string.mx_gallery_image_max_alert), (imageMaxSize - attachmentsSize)), Toast.LENGTH_SHORT);
        } else {
            int maxSize = WBSysUtils.uploadFileMaxSize();
            // The total counts the mail's bytes, the candidate's length and every length already
            // picked. It must exceed the limit strictly: with maxSize 20, exactly 20 × 1024 × 1024
            // = 20971520 bytes is still allowed.
            long total = totalMailAttachmentSize + item.getLength();
            for (GalleryItem selected : selectResult) {
                total += selected.getLength();
            }
            // The L suffixes make the product a long, since maxSize * 1024 * 1024 in int would
            // overflow from 2048 MB upward.
            if (limitServerSize && total > maxSize * 1024L * 1024L) {
                WBSysUtils.showAlertDialog(mContext, null, String.format(mContext.getResources().getString(R.string.mx_attachement_oversize), maxSize));
            } else {
                selectResult.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only the references are dropped. The bitmaps themselves are left to Glide.
     */
    public void clearBitMap() {
        bitmapList.clear();
    }

    private boolean hadSelected(GalleryItem item) {
        for (GalleryItem selected : selectResult) {
            // Matches by path, not by object identity; TextUtils.equals treats two null paths as
            // equal too.
            if (TextUtils.equals(selected.getSdcardPath(), item.getSdcardPath())) {
                return true;
            }
        }
        return false;
    }

    private void selectedRemove(GalleryItem item) {
        for (GalleryItem selected : selectResult) {
            if (TextUtils.equals(selected.getSdcardPath(), item.getSdcardPath())) {
                // Removing during the for-each works only because the method returns at once;
                // going on iterating would throw ConcurrentModificationException. Only the first
                // match is removed.
                selectResult.remove(selected);
                return;
            }
        }
    }

    /**
     * bitmap is the last thumbnail loaded into this cell, kept so its entry in bitmapList can be
     * replaced.
     */
    public class ViewHolder {
        ImageView media_thumb;
        CheckBox media_cbx;
        ImageView video_mask;
        Bitmap bitmap;
    }
}
