/*
 * Backs a grid of local videos that the user can pick one or several of. addAll keeps only items
 * whose file exists, and getView binds each row. For the thumbnail it looks up the video's row in
 * MediaStore's video thumbnail table, or else falls back on the gallery compression setting.
 * Selection lives in selectResult and is matched by sdcard path; changeSelection toggles it
 * against a count limit and an upload size limit. setMultiplePick and the limit setters should be
 * called before rows are shown or tapped. Decoded micro thumbnails stay referenced in bitmapList
 * until their row is rebound or clearBitMap runs.
 */
package com.welbefen.kit.internal.common.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.Constant;
import com.welbefen.kit.internal.common.bean.VideoItem;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;
import com.welbefen.kit.utils.logutils.MXLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater infalter;
    /**
     * Holds only items whose file existed when addAll last ran.
     */
    private List<VideoItem> data = new ArrayList();
    /**
     * Entries are matched by sdcard path, not by object equality; getSelected hands out this list
     * itself, so caller edits change the adapter's selection.
     */
    private List<VideoItem> selectResult = new ArrayList<>();
    private boolean isMaxSizeEnable = true;
    private boolean isActionMultiplePick;
    /**
     * Defaults to 0, so with the limit enabled and no setter call every new pick is refused: 0 + 0
     * >= 0.
     */
    private int mVideoMaxSize;
    /**
     * Slots already used by attachments elsewhere; they count against mVideoMaxSize.
     */
    private int attachmentsSize;

    public VideoAdapter(Context context) {
        mContext = context;
        infalter = LayoutInflater.from(mContext);

    }

    @Override
    public VideoItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Read only when a row is first inflated; recycled rows keep the checkbox visibility they were
     * created with, so set this before the grid is shown.
     */
    public void setMultiplePick(boolean isMultiplePick){
        this.isActionMultiplePick = isMultiplePick;
    }

    public List<VideoItem> getSelected() {
        return selectResult;
    }

    /**
     * Replaces the whole contents: a null list leaves the adapter empty, and null items or items
     * whose file is absent are skipped.
     */
    public void addAll(List<VideoItem> mediaItems) {
        data.clear();
        if(mediaItems != null) {
            for (VideoItem item : mediaItems) {
                if(item != null && (new File(item.getSdcardPath())).exists()) {
                    data.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Keeps decoded micro thumbnails referenced while their rows show them; getView removes a
     * row's old entry when the row is rebound.
     */
    private List<Bitmap> bitmapList = new ArrayList();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            view = infalter.inflate(R.layout.mx_sd_card_media_folder_preview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.media_thumb = (ImageView) view.findViewById(R.id.media_thumb);
            viewHolder.media_cbx = (CheckBox) view.findViewById(R.id.media_cbx);
            viewHolder.video_mask = (ImageView) view.findViewById(R.id.video_mask);
            if(isActionMultiplePick){
                viewHolder.media_cbx.setVisibility(View.VISIBLE);
            } else {
                viewHolder.media_cbx.setVisibility(View.GONE);
            }
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Tags the thumbnail view with its current position, under its own id as key.
        viewHolder.media_thumb.setTag(R.id.media_thumb, position);
        viewHolder.video_mask.setVisibility(View.VISIBLE);
        try {
            // Reset first so a recycled row does not show the previous video's image while the new
            // one loads or if loading fails.
            viewHolder.media_thumb.setImageResource(R.drawable.mx_video_placeholder);
            if (viewHolder.bitmap != null) {
                bitmapList.remove(viewHolder.bitmap);
                viewHolder.bitmap = null;
            }
            VideoItem item = data.get(position);
            Cursor thumbCursor = null;
            try {
                // A non-numeric id throws here; the catch below logs it and the row keeps the
                // placeholder.
                long origId = Long.parseLong(item.getId());
                String path = item.getSdcardPath();
                String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA};
                String[] args = new String[]{item.getId()};
                thumbCursor = mContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + " = ?", args, null);
                String thumbailPath = null;
                // Only the first matching thumbnail row is used.
                if(thumbCursor != null && thumbCursor.getCount() > 0 && thumbCursor.moveToFirst()) {
                    thumbailPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                }

                // The view's layout width and height become the target size for the loader.
                ViewGroup.LayoutParams params = viewHolder.media_thumb.getLayoutParams();

                if(!TextUtils.isEmpty(thumbailPath)){
                    ImageLoader.getInstance().displayImage("file://" + thumbailPath, viewHolder.media_thumb, Constant.GALLERY_OPTIONS.override(params.width, params.height));
                } else if(MXKit.getInstance().getKitConfiguration().getGalleryImageCompress() == 0F){
                    // no stored thumbnail and no compression: load the video file itself
                    ImageLoader.getInstance().displayImage("file://" + path, viewHolder.media_thumb, Constant.GALLERY_OPTIONS.override(params.width, params.height));
                } else {
                    // This decodes a micro thumbnail on the calling thread. The bitmap is held in
                    // bitmapList until the row is rebound or clearBitMap is called.
                    Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), origId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                    viewHolder.media_thumb.setImageBitmap(bitmap);
                    bitmapList.add(bitmap);
                    viewHolder.bitmap = bitmap;
                }
            } catch (Throwable e) {
                MXLog.e("mx_app_warning", e);
            } finally {
                if(thumbCursor != null) {
                    thumbCursor.close();
                }
            }
            // Checkbox state is bound only in multiple pick mode, where the box is visible.
            if(isActionMultiplePick){
                viewHolder.media_cbx.setChecked(hadSelected(data.get(position)));
            }

        } catch (Exception e) {
            MXLog.e("mx_app_warning", e);
        }
        return view;
    }

    /**
     * Toggles the item at position. Example: max 9, attachments 3, 6 selected gives 6 + 3 >= 9, so
     * the pick is refused and the toast reports 9 - 3 = 6.
     */
    public void changeSelection(View view, int position) {
        VideoItem item = data.get(position);
        if (hadSelected(item)) {
            selectedRemove(item);
        } else {
            if (isMaxSizeEnable && (selectResult.size() + attachmentsSize) >= mVideoMaxSize) {
                WBSysUtils.toast(mContext, String.format(mContext.getString(R.string.mx_work_circle_video_max_alert), (mVideoMaxSize - attachmentsSize)), Toast.LENGTH_SHORT);
            } else {
                long filesize = item.getLength();
                int maxSize = WBSysUtils.uploadFileMaxSize();
                // maxSize is in megabytes
                if (filesize > maxSize * 1024 * 1024) {
                    WBSysUtils.showAlertDialog(mContext, null, String.format(mContext.getResources().getString(R.string.mx_attachement_oversize), maxSize));
                    return;
                }
                selectResult.add(item);
            }
        }
        // view must be a row from getView carrying a ViewHolder tag; the box is set from
        // hadSelected, so it also shows the refused case correctly.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.media_cbx.setChecked(hadSelected(item));


    }

    public void setVideoMaxSize(int mVideoMaxSize) {
        this.mVideoMaxSize = mVideoMaxSize;
    }

    public void setCurrentAttachmentsSize(int attachmentsSize) {
        this.attachmentsSize = attachmentsSize;
    }

    public void setMaxSizeEnable(boolean maxSizeEnable) {
        this.isMaxSizeEnable = maxSizeEnable;
    }

    /**
     * Drops only the list's references; each holder's bitmap field still points at its last
     * thumbnail.
     */
    public void clearBitMap() {
        bitmapList.clear();
    }

    public class ViewHolder {
        ImageView media_thumb;
        CheckBox media_cbx;
        ImageView video_mask;
        /**
         * The micro thumbnail decoded for this row, kept so it can be removed from bitmapList when
         * the row is rebound.
         */
        Bitmap bitmap;
    }

    /**
     * Decodes a micro thumbnail off the main thread and skips the work if the view is not shown
     * before or after decoding.
     */
    private class GalleryDisplayThread extends AsyncTask<Void, Void, Bitmap> {
        private long origId;
        private ImageView imageView;

        public GalleryDisplayThread(long origId, ImageView imageView) {
            this.origId = origId;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            if (!imageView.isShown()) {
                return null;
            }
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), origId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
            if (!imageView.isShown()) {
                return null;
            }
            return bitmap;

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Null means the view was hidden or no thumbnail could be decoded, so there is nothing
            // to set.
            if (bitmap == null) {
                return;
            }
            super.onPostExecute(bitmap);
            // Checked again because the view may have been hidden while the decode ran.
            if (imageView.isShown()) {
                imageView.setImageBitmap(bitmap);
                bitmapList.add(bitmap);
            }
        }
    }

    /**
     * Linear scan by path; TextUtils.equals treats two null paths as equal.
     */
    private boolean hadSelected(VideoItem item) {
        String path = item.getSdcardPath();
        for (VideoItem mediaItem : selectResult) {
            if (TextUtils.equals(mediaItem.getSdcardPath(), path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first match; changeSelection never adds a path already selected, so there
     * is at most one.
     */
    private void selectedRemove(VideoItem item) {
        String path = item.getSdcardPath();
        VideoItem removeItem = null;
        for (VideoItem mediaItem : selectResult) {
            if (TextUtils.equals(mediaItem.getSdcardPath(), path)) {
                removeItem = mediaItem;
                break;
            }
        }
        if (removeItem != null) {
            selectResult.remove(removeItem);
        }
    }


}
