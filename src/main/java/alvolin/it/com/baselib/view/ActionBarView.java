/*
 * Builds a title bar in code: a full-width centred title and a square back button, both as tall as
 * the bar, stacked in a FrameLayout.
 */
package alvolin.it.com.baselib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * <r>标题栏</r><br>
 * A 48dp bar with a back arrow that closes the screen and a centred title. Screens add a top
 * padding when they draw under the status bar.
 */
public class ActionBarView extends FrameLayout {

    private final TextView titleView;

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The blue default applies only when the layout gave no background.
        if (getBackground() == null) {
            setBackgroundColor(0xFF1E6FD9);
        }
        // 48dp in pixels, e.g. 144 on a density-3 screen; it sets both the bar height and the back
        // button's width.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        // Equal padding of one button width on both sides keeps the text clear of the back button
        // while still centred in the whole bar.
        titleView.setPadding(height, 0, height, 0);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        ImageView backView = new ImageView(context);
        backView.setImageResource(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        backView.setColorFilter(Color.WHITE);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the view's context is not an Activity, the tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        addView(backView, new LayoutParams(height, height, Gravity.START));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
