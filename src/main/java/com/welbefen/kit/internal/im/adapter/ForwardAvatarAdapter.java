/*
 * Adapts an array of user id strings to avatar-and-name cells, looking each id up in the person
 * cache when its view is bound. Ids are trimmed before the lookup, so " 12" and "12" find the same
 * person.
 */
package com.welbefen.kit.internal.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;

/**
 * The members of the target group in the forward dialog: avatar and name per member id, from
 * the person cache.
 */
public class ForwardAvatarAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Stored as given, and getCount follows its length.
     */
    private final String[] mUserIds;

    public ForwardAvatarAdapter(Context context, String[] userIds) {
        mContext = context;
        mUserIds = userIds;
    }

    @Override
    public int getCount() {
        return mUserIds.length;
    }

    @Override
    public Object getItem(int position) {
        return mUserIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A new view is inflated only when no recycled one is passed in.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.mx_forward_avatar_item, parent, false);
        }
        ImageView avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        CachePerson person = MXPersonCacheHolder.getInstance().getCachePersonByID(mContext, mUserIds[position].trim());
        if (person != null) {
            name.setText(person.getName());
            ImageLoader.getInstance().displayImage(MXUrlUtils.inspectUrl(person.getAvatar_url()), avatar,
                    MXKit.getInstance().getAvatarDisplayImageOptions());
        } else {
            name.setText(null);
            avatar.setImageResource(R.drawable.mx_default_icon_avatar);
        }
        return view;
    }
}
