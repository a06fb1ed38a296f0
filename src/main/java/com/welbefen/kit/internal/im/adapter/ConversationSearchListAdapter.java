/*
 * Binds each Conversation of the caller's list to a search result row: the avatar, a title and a
 * last-message line both rendered from HTML, and a formatted update time. It keeps a reference to
 * the list, so the caller changes that list and then calls notifyDataSetChanged to refresh.
 */
package com.welbefen.kit.internal.im.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.internal.common.util.SystemDateUtils;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;

import java.util.List;

/**
 * Rows of the conversation search: avatar, the name with the match highlighted, the matching
 * message or members, and the message time.
 */
public class ConversationSearchListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Conversation> conversations;

    public ConversationSearchListAdapter(Context context, List<Conversation> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the ListView offers no recycled view. Every field below is
        // set each time, because a recycled row still holds the previous conversation's content.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mx_conversation_search_list_item, parent, false);
        }
        Conversation conversation = conversations.get(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.conversation_name);
        TextView text = (TextView) convertView.findViewById(R.id.conversation_text);
        TextView time = (TextView) convertView.findViewById(R.id.conversation_time);

        // The default avatar is set first, so a recycled row does not keep another conversation's
        // picture when this one has no URL.
        avatar.setImageResource(R.drawable.mx_default_icon_avatar);
        if (!TextUtils.isEmpty(conversation.getAvatar_url())) {
            ImageLoader.getInstance().displayImage(MXUrlUtils.inspectUrl(conversation.getAvatar_url()), avatar);
        }
        // The search hit name is preferred. Without it, the title is the conversation name, or the
        // interlocutor user names when that name is empty.
        String title = conversation.getSearchHitName();
        if (TextUtils.isEmpty(title)) {
            title = TextUtils.isEmpty(conversation.getConversation_name())
                    ? conversation.getInterlocutor_user_name() : conversation.getConversation_name();
        }
        name.setText(title == null ? "" : Html.fromHtml(title));
        String lastText = conversation.getLast_msg_text();
        text.setText(lastText == null ? "" : Html.fromHtml(lastText));
        text.setVisibility(TextUtils.isEmpty(lastText) ? View.GONE : View.VISIBLE);
        String updateAt = conversation.getUpdate_at();
        // The time is shown only for a non-empty, all-digit update_at, which is parsed as a long,
        // for example "1700000000000". Any other value leaves the field blank.
        time.setText(updateAt != null && TextUtils.isDigitsOnly(updateAt) && !updateAt.isEmpty()
                ? SystemDateUtils.formateTime(context, Long.parseLong(updateAt)) : "");
        return convertView;
    }
}
