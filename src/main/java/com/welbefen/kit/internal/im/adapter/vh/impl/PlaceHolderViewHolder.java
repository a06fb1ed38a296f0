/*
 * Supplies a blank full-width row 10 dp tall that separates rows in the message list; it has no
 * data to bind.
 */
package com.welbefen.kit.internal.im.adapter.vh.impl;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.welbefen.kit.internal.common.util.WindowUtils;
import com.welbefen.kit.internal.im.adapter.vh.BaseViewHolder;

/**
 * An empty row that keeps a small gap in the message list.
 */
public class PlaceHolderViewHolder extends BaseViewHolder {

    @Override
    public View createCurrentView(Context context) {
        View view = new View(context);
        // AbsListView layout parameters, since the row lives in a list view; the dp height is
        // converted to pixels for the current screen.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                WindowUtils.dip2px(context, 10)));
        return view;
    }
}
