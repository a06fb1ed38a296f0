/*
 * Supplies a grid of square thumbnails for a list of image and video conversation messages.
 * getView reuses each row view through a ViewHolder kept in the view's tag and sizes the thumbnail
 * to a quarter of the screen width less 40 pixels. It shows a play mask for video messages and
 * loads the bitmap with Glide. Loading uses the local thumbnail file when it exists, otherwise the
 * remote thumbnail URL, and if that load fails it falls back to the message's adapt URL.
 */
package com.welbefen.kit.internal.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.util.FileUtils;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.internal.common.util.WindowUtils;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;
import com.welbefen.kit.internal.core.imageloader.listener.LoggerRequestListener;

import java.util.List;

public class ConversationImageAdapter extends BaseAdapter {

    private Context mContext;
    private List<ConversationMessage> mList;

    public ConversationImageAdapter(Context context, List<ConversationMessage> dataList) {
        this.mContext = context;
        this.mList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return (mList == null) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.mx_conversation_image, null);
            viewHolder.conversation_image_thumbnail = (ImageView) convertView
                    .findViewById(R.id.conversation_image_thumbnail);
            viewHolder.video_mask = (ImageView) convertView.findViewById(R.id.video_mask);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        int screenW = WindowUtils.getScreenWidth(mContext);
        //屏幕宽度为满行时，每行显示四个图片
        int perW = (screenW - 40) / 4;
        ViewGroup.LayoutParams lp = viewHolder.conversation_image_thumbnail.getLayoutParams();
        lp.width = perW;
        lp.height = perW;
        viewHolder.conversation_image_thumbnail.setLayoutParams(lp);

        ConversationMessage message = mList.get(position);

        // Any other message type leaves the mask with whatever visibility the recycled view last
        // had.
        if (TextUtils.equals("image", message.getMessage_type())) {
            viewHolder.video_mask.setVisibility(View.GONE);
        } else if (TextUtils.equals("video", message.getMessage_type())) {
            viewHolder.video_mask.setVisibility(View.VISIBLE);
        }
        String tempUrl = message.getLocalThumbnail();
        // if the local thumbnail path not exist then use remote thumbnail url
        if (!FileUtils.exists(tempUrl)) {
            tempUrl = MXUrlUtils.inspectUrl(message.getThumbnail_url());
        }

        // This request is only built here; it runs only as the error fallback of the load below.
        RequestBuilder<Bitmap> thumbRequestBuilder =
                Glide.with(mContext).asBitmap().load(ImageLoader.checkModel(MXUrlUtils.inspectUrl(message
                        .getAdaptUrl())));

        // Loading into the recycled ImageView lets Glide cancel any earlier request still bound to
        // that view.
        Glide.with(mContext).asBitmap().load(ImageLoader.checkModel(tempUrl)).listener(new
                LoggerRequestListener<>("ChatImageAndFile")).error(thumbRequestBuilder).into(viewHolder
                .conversation_image_thumbnail);

        return convertView;
    }

    /**
     * Holds the two child views found at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        public ImageView conversation_image_thumbnail;
        public ImageView video_mask;
    }

}
