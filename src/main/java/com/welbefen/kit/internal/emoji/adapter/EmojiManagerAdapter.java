/*
 * Draws a sticker grid straight from the list the caller passes in, so addEmoji also changes the
 * caller's list. A separate selection list is emptied by onEdit and clearSelect, read by getView
 * for each check mark, and toggled by the click listener, which then redraws the grid and reports
 * the new count to the handler. Any item with an empty uuid is drawn as the add tile.
 */
package com.welbefen.kit.internal.emoji.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.Emoji;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the account's stickers. Item 0 is the add tile (an Emoji without uuid). In edit mode a
 * tap on a sticker selects or unselects it, and the handler gets message 17 with the number of
 * selected stickers in arg1.
 */
public class EmojiManagerAdapter extends BaseAdapter {

    private static final int HANDLER_CLICK_SELECTED = 17;

    private final Context context;
    private final Handler handler;
    private final List<Emoji> data;
    private final List<Emoji> selected = new ArrayList<Emoji>();
    private boolean isEdit;

    public EmojiManagerAdapter(Context context, Handler handler, List<Emoji> data) {
        this.context = context;
        this.handler = handler;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Emoji getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so every item after index 1 gets a new id when addEmoji
        // inserts.
        return position;
    }

    /** Switches edit mode; the selection starts empty either way. */
    public void onEdit(boolean isEdit) {
        this.isEdit = isEdit;
        selected.clear();
        notifyDataSetChanged();
    }

    /** The selected stickers in the order they were picked. */
    public List<Emoji> getSelectResult() {
        // Returns a copy, so a caller changing the result leaves the selection untouched.
        return new ArrayList<Emoji>(selected);
    }

    public void clearSelect() {
        selected.clear();
        notifyDataSetChanged();
    }

    /** Adds a sticker right after the add tile. */
    public void addEmoji(Emoji emoji) {
        // Index 1 keeps the add tile at 0; an empty list has no add tile, so the sticker goes to
        // 0. Example: [add, A] becomes [add, new, A].
        data.add(data.isEmpty() ? 0 : 1, emoji);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mx_emoji_manager_item, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.emoji_image);
        ImageView check = (ImageView) convertView.findViewById(R.id.emoji_check);
        final Emoji emoji = getItem(position);
        // Rows are recycled, so the add tile must clear the listener and clickable state a sticker
        // row may have left on this view.
        if (TextUtils.isEmpty(emoji.getUuid())) {
            image.setImageResource(R.drawable.mx_emoji_add);
            check.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
            return convertView;
        }
        ImageLoader.getInstance().displayImage(MXUrlUtils.inspectUrl(emoji.getThumbnail()),
                MXUrlUtils.inspectUrl(emoji.getPath()), image, null, false);
        check.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // Every notifyDataSetChanged rebuilds the rows, so the check mark always follows the
        // current selection.
        check.setSelected(selected.contains(emoji));
        if (isEdit) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns false when the sticker was not selected, so one tap either
                    // unselects or selects it. Example: selected [A], tap A gives [], then tap B
                    // gives [B] and arg1 = 1.
                    if (!selected.remove(emoji)) {
                        selected.add(emoji);
                    }
                    notifyDataSetChanged();
                    handler.obtainMessage(HANDLER_CLICK_SELECTED, selected.size(), 0).sendToTarget();
                }
            });
        } else {
            // Clears the edit-mode listener a recycled view may still hold.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }
}
