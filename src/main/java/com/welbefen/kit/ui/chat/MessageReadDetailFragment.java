/*
 * Shows one tab of read receipts as a plain ListView built in code, fed from a list passed through
 * the fragment arguments. newInstance stores the list with putSerializable. onCreateView reads it
 * back and serves it through an anonymous BaseAdapter that inflates one row layout per visible
 * item.
 */
package com.welbefen.kit.ui.chat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.im.ConversationMessageReadDetailInfo;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the read receipts: the people who have not read the message (with the time it was
 * sent) or who have read it (with the time they read it).
 */
public class MessageReadDetailFragment extends Fragment {

    private static final String ARG_INFOS = "read_detail_infos";
    private static final String ARG_UNREAD = "read_detail_unread";

    public static MessageReadDetailFragment newInstance(List<ConversationMessageReadDetailInfo> infos, boolean unread) {
        MessageReadDetailFragment fragment = new MessageReadDetailFragment();
        Bundle args = new Bundle();
        // Copying into an ArrayList gives a Serializable list whatever List type the caller
        // passed; a null infos throws NullPointerException here.
        args.putSerializable(ARG_INFOS, new ArrayList<>(infos));
        args.putBoolean(ARG_UNREAD, unread);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The list is read from the arguments, which survive re-creation of the fragment; this
        // requires the fragment to have been built through newInstance, since getArguments is
        // otherwise null.
        @SuppressWarnings("unchecked")
        final List<ConversationMessageReadDetailInfo> infos =
                (List<ConversationMessageReadDetailInfo>) getArguments().getSerializable(ARG_INFOS);
        ListView list = new ListView(getContext());
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return infos.size();
            }

            @Override
            public Object getItem(int position) {
                return infos.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row position serves as the id; the entries have no stable ids of their own.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A row is inflated only when the ListView offers none to reuse, so every field
                // below is set again for each position.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.mx_message_read_detail_item, parent, false);
                }
                ConversationMessageReadDetailInfo info = infos.get(position);
                ImageView avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
                // The default avatar is set first so a reused row never keeps the previous
                // person's picture, and it stays when the entry has no avatar URL.
                avatar.setImageResource(R.drawable.mx_default_icon_avatar);
                if (info.getAvatarUrl() != null) {
                    ImageLoader.getInstance().displayImage(MXUrlUtils.inspectUrl(info.getAvatarUrl()), avatar);
                }
                ((TextView) convertView.findViewById(R.id.user_name)).setText(info.getUserName());
                ((TextView) convertView.findViewById(R.id.read_time)).setText(info.getTime());
                return convertView;
            }
        });
        return list;
    }
}
