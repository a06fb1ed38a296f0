/*
 * Backs a list of video folders, each row showing a thumbnail, a count, a name and a marker on the
 * currently selected folder. getView looks up the folder item's id in MediaStore's video thumbnail
 * table. If a stored thumbnail path is found, the image loader displays it and a listener records
 * the resulting bitmap; otherwise a micro thumbnail is decoded on the calling thread. keepBitmap
 * holds one bitmap per row holder in bitmapList until clearBitMap. changeSelected moves the
 * marker.
 */
package com.welbefen.kit.internal.common.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.Constant;
import com.welbefen.kit.internal.common.bean.VideoGroupItem;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;
import com.welbefen.kit.internal.core.imageloader.listener.ImageLoadingListener;
import com.welbefen.kit.utils.logutils.MXLog;

import java.util.ArrayList;
import java.util.List;

public class VideoGroupAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater infalter = null;
	/**
	 * The caller's list itself, not a copy; it must not be null, since getCount reads its size.
	 */
	private List<VideoGroupItem> data = null;
	private ImageLoader imageLoader = null;
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * Defaults to 0, so the first folder is marked until changeSelected is called.
	 */
	private int mSelect = 0;

	public VideoGroupAdapter(Context context, List<VideoGroupItem> itemList) {
		this.mContext = context;
		this.infalter = LayoutInflater.from(mContext);
		this.imageLoader = ImageLoader.getInstance();
		data = itemList;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public VideoGroupItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder = null;
		if (convertView == null) {
			view = infalter.inflate(R.layout.mx_sd_card_medial_folder_item, null);
			viewHolder = new ViewHolder();
			viewHolder.folder_thumb = (ImageView) view.findViewById(R.id.folder_thumb);
			viewHolder.media_files_count = (TextView) view.findViewById(R.id.media_files_count);
			viewHolder.folder_name = (TextView) view.findViewById(R.id.folder_name);
			viewHolder.video_mask = (ImageView) view.findViewById(R.id.video_mask);
			viewHolder.media_selected_iv = (ImageView) view.findViewById(R.id.media_selected_iv);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.folder_name.setTag(viewHolder.folder_name.getId(), position);
		VideoGroupItem item = data.get(position);
		try {
			viewHolder.folder_thumb.setImageResource(R.drawable.mx_video_placeholder);
			long origId = item.getID();
			String[] thumbColumns = new String[] { MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID };
			// The numeric id is written straight into the where clause, so no selection arguments
			// are passed.
			String whereClause = MediaStore.Video.Thumbnails.VIDEO_ID + "=" + item.getID();
			Cursor thumbCursor = null;

			String thumbailPath = null;
			try {
				thumbCursor = mContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, whereClause, null, null);
				if (thumbCursor != null && thumbCursor.getCount() > 0 && thumbCursor.moveToFirst()) {
					thumbailPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
				}
			} finally {
				if (thumbCursor != null) {
					thumbCursor.close();
				}
			}

			if (!TextUtils.isEmpty(thumbailPath)) {
				final ViewHolder holder = viewHolder;
				// On load, the bitmap is taken from a BitmapDrawable or a GifDrawable's first
				// frame; any other drawable type records nothing. The holder is captured so the
				// callback updates this row.
				imageLoader.displayImage(Uri.parse("file://" + thumbailPath).toString(), viewHolder.folder_thumb, Constant.GALLERY_GROUP_OPTIONS, new ImageLoadingListener.Impl() {
					@Override
					public void onLoadCompleted(ImageView view, Drawable drawable) {
						if (drawable instanceof BitmapDrawable) {
							keepBitmap(holder, ((BitmapDrawable) drawable).getBitmap());
						} else if (drawable instanceof GifDrawable) {
							keepBitmap(holder, ((GifDrawable) drawable).getFirstFrame());
						}
					}
				});
			} else {
				// No stored thumbnail, so a micro thumbnail is decoded synchronously and recorded
				// like the loader's result.
				Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), origId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
				viewHolder.folder_thumb.setImageBitmap(bitmap);
				keepBitmap(viewHolder, bitmap);
			}

			// A count of 12 is shown as "(12)".
			viewHolder.media_files_count.setText("(" + String.valueOf(item.getGroupPictureCount()) + ")");

			viewHolder.folder_name.setText(item.getName());

			viewHolder.video_mask.setVisibility(View.VISIBLE);

			// Only the row at mSelect shows the selected marker.
			if (mSelect == position) {

				viewHolder.media_selected_iv.setVisibility(View.VISIBLE);
			} else {
				viewHolder.media_selected_iv.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			MXLog.e("mx_app_warning", e);
		}
		return view;
	}

	public class ViewHolder {
		ImageView folder_thumb;
		TextView folder_name;
		TextView media_files_count;
		ImageView video_mask;
		ImageView media_selected_iv;
		Bitmap thumb;
	}

	/**
	 * Replaces the holder's previous bitmap in bitmapList; a null bitmap clears the holder's
	 * reference and adds nothing.
	 */
	private void keepBitmap(ViewHolder holder, Bitmap bitmap) {
		if (holder.thumb != null) {
			bitmapList.remove(holder.thumb);
		}
		holder.thumb = bitmap;
		if (bitmap != null) {
			bitmapList.add(bitmap);
		}
	}

	/**
	 * Only records the new position; rows change only when the caller refreshes the list, e.g.
	 * with notifyDataSetChanged.
	 */
	public void changeSelected(int position) {
		if (position != mSelect) {
			mSelect = position;
		}
	}

	/**
	 * Drops the list's references; each holder still keeps its last thumb.
	 */
	public void clearBitMap() {
		bitmapList.clear();
	}


}
