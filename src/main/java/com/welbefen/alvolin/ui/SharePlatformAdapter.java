/*
 * Supplies one cell per ShareAppInfo, showing its icon and its name. An icon is given as a
 * drawable name and is resolved to a resource id in this app's package through
 * getDrawableResource. Entries of the custom type get that drawable set directly, and the other
 * entries pass the id to ImageLoader. Inflated cells are reused through a ViewHolder kept as the
 * view's tag.
 */
package com.welbefen.alvolin.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvolin.mx.jbws.R;
import com.welbefen.kit.internal.Constant;
import com.welbefen.kit.internal.common.bean.ShareAppInfo;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;

import java.util.List;

public class SharePlatformAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ShareAppInfo> shareAppInfos;

    public SharePlatformAdapter(Context context,
                                List<ShareAppInfo> shareAppInfos) {
        // Keeps the caller's list by reference, so later changes to it appear once the adapter is
        // notified of a data change.
        this.shareAppInfos=shareAppInfos;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return shareAppInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return shareAppInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id shifts when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the item root's own layout params from the XML
            // are not applied.
            convertView = inflater.inflate(R.layout.mx_shareapp_grad_item, null);
            holder.share_app_icon = (ImageView) convertView.findViewById(R.id.share_app_icon);
            holder.share_app_name = (TextView) convertView.findViewById(R.id.share_app_name);
            // Storing the holder as the tag lets a recycled view skip both findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        if (shareAppInfos.get(position).getAppType() == Constant.ShareAppInfo_Type.CUSTOM_TYPE) {
            holder.share_app_icon.setImageResource(getDrawableResource(shareAppInfos.get(position).getAppicon()));
        } else {

            // Resolves the icon name the same way as the custom branch, but the image is loaded
            // through ImageLoader rather than set directly.
            int resourceID = getDrawableResource(shareAppInfos.get(position).getAppicon());
            ImageLoader.getInstance().displayImage(resourceID,
                    holder.share_app_icon);

        }
        holder.share_app_name.setText(shareAppInfos.get(position).getAppName());
        return convertView;

    }
    /**
     * Resolves a drawable by name at each call. getIdentifier returns 0 when this package has no
     * drawable with that name.
     */
    public int getDrawableResource(String drawableIdentifier) {
        Resources resources = this.context.getResources();
        return resources.getIdentifier(drawableIdentifier, "drawable", this.context.getPackageName());
    }

    class ViewHolder {
        ImageView share_app_icon;
        TextView share_app_name;
    }
}
