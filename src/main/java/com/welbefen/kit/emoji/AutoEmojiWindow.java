/*
 * Shows a popup of emoji images beside an anchor view that closes itself after five seconds unless
 * it is being touched. show() dismisses any current popup, rebuilds one item per emoji inside the
 * inflated layout, schedules the auto-dismiss on the main handler, then measures the content to
 * place it under the anchor. One dismiss Runnable is kept in mDismissTask and reused across calls,
 * so pending dismissals can always be cancelled by the same instance.
 */
package com.welbefen.kit.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.Emoji;
import com.welbefen.kit.helper.ThreadHelper;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;

import java.util.List;

public final class AutoEmojiWindow extends PopupWindow {

    private final LayoutInflater mInflater;

    public AutoEmojiWindow(Context context) {
        super(context);

        mInflater = LayoutInflater.from(context);
        // Inflated without a parent; show() casts this root to GestureFrameLayout, so the layout
        // must keep that root type.
        View contentView = mInflater.inflate(R.layout.emoji_auto_pop_layout, null);
        contentView.setClickable(false);
        contentView.setLongClickable(false);

        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        setContentView(contentView);
    }

    public static final class Params {

        public List<Emoji> emojis;

        public View.OnClickListener callback;

        public View anchor;

        /**
         * Receives the anchor's x,y window position in show().
         */
        private final int[] loc = new int[2];
    }

    private Runnable mDismissTask;

    @SuppressLint("ClickableViewAccessibility")
    public void show(final Params params) {
        if (params.anchor == null) {
            throw new IllegalArgumentException("params.anchor is null");
        }

        // Closes a popup that is already showing before its contents are replaced.
        dismiss();

        final GestureFrameLayout le = (GestureFrameLayout) getContentView();
        // The emoji container is the first child of the root's first child; changing the layout's
        // nesting breaks this cast.
        final ViewGroup flowLayout = (ViewGroup) ((ViewGroup) le.getChildAt(0)).getChildAt(0);
        updateViews(flowLayout, params);
        params.anchor.getLocationInWindow(params.loc);

        final Runnable autoDismiss;

        // Reusing the stored Runnable makes removeCallbacks match it, so a repeated show restarts
        // the 5000 ms timer instead of adding a second one.
        if (mDismissTask == null) {
            autoDismiss = this::dismiss;
        } else {
            autoDismiss = mDismissTask;
        }

        ThreadHelper.mainHandler().removeCallbacks(autoDismiss);

        ThreadHelper.mainHandler().postDelayed(autoDismiss, 5000);
        mDismissTask = autoDismiss;

        // Pause the auto-dismiss while the user is touching the popup
        le.setOnTouchEventListener(event -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ThreadHelper.mainHandler().removeCallbacks(autoDismiss);
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the full 5000 ms delay starts again.
                    ThreadHelper.mainHandler().postDelayed(autoDismiss, 5000);
                    break;
            }
        });
        // UNSPECIFIED specs give the content's natural size, needed before it is shown.
        le.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The x offset is anchor width minus popup width: a 100 px anchor and 300 px popup give
        // -200, lining up their right edges.
        showAsDropDown(params.anchor, -le.getMeasuredWidth() + params.anchor.getWidth(), 0);
    }

    /**
     * Expects params.emojis to be non-null; an empty list leaves the container empty.
     */
    private void updateViews(final ViewGroup flowLayout, final Params params) {
        flowLayout.removeAllViews();

        final List<Emoji> emojis = params.emojis;

        for (Emoji emoji : emojis) {
            final View emojiLayout = mInflater.inflate(R.layout.emoji_popup_window_item_layout, flowLayout, false);
            // The tag lets the one shared click listener tell which emoji was tapped.
            emojiLayout.setTag(emoji);

            final ImageView emojiIcon = (ImageView) emojiLayout.findViewById(R.id.emojiIcon);
            emojiIcon.setBackgroundResource(R.drawable.selector_emoji_popup_wiondow_item_bg);
            final String thumbnail = MXUrlUtils.inspectUrl(emoji.getThumbnail());
            final String path = MXUrlUtils.inspectUrl(emoji.getPath());
            ImageLoader.getInstance().displayImage(thumbnail, path, emojiIcon, ImageLoader.DEFAULT_OPTIONS, true);
            emojiLayout.setOnClickListener(params.callback);

            final ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) emojiIcon.getLayoutParams();
            // Width and height both take the mx_dp_64 dimension, making each icon square.
            params3.width = params3.height = flowLayout.getResources().getDimensionPixelOffset(R.dimen.mx_dp_64);
            emojiIcon.setLayoutParams(params3);

            flowLayout.addView(emojiLayout);
        }
    }
}
