package com.welbefen.kit.internal.common.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbefen.kit.R;
import com.welbefen.kit.ui.widget.MXVariableTextView;

/**
 * The MXBaseBottomDialog with a ViewGroup containing vertical layout
 * Add TextViews, then Dialog contains these TextViews, and vertical arrangement
 */
public class ContentVerticalBaseBottomDialog extends MXBaseBottomDialog {

    @Nullable
    protected OnClickEventListener mOnClickEventListener;

    private ViewGroup mRootView;


    public ContentVerticalBaseBottomDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mx_popup_window_container);
        // mRootView stays null until this runs. Rows must therefore be added from a subclass's
        // onCreate after super.onCreate, or later.
        mRootView = (ViewGroup) findViewById(R.id.ll_container);
    }

    /**
     * Returns null before onCreate has run.
     */
    public ViewGroup getRootView() {
        return mRootView;
    }

    /**
     * Set click listener
     *
     * @param onClickEventListener the listener
     */
    public void setOnClickEventListener(@Nullable OnClickEventListener onClickEventListener) {
        mOnClickEventListener = onClickEventListener;
    }

    /**
     * Add view to root view container
     *
     * @param view the view
     */
    public void addView(View view) {
        // Throws if called before onCreate, because the container is not created until then.
        mRootView.addView(view);
    }

    /**
     * Make view template. this textView add to root view after call again {@code addView}
     * @return  A view which easily to configure and set original style.
     */
    public TextView makeTextView() {
        // getDimension returns pixels as a float, and the cast truncates it. For example, 12.75px
        // becomes 12. The same value is used on all four sides.
        int padding = (int) getContext().getResources().getDimension(R.dimen.mx_bottom_popup_window_item_padding);
        // Gives a single-line, centered, full-width row that ellipsizes at the end. Text and click
        // listener are still unset, and the row is not shown until addView is called.
        TextView textView = new TextViewBuilder(getContext())
                .setMaxLines(1)
                .setGravity(Gravity.CENTER)
                .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                .setEllipsize(TextUtils.TruncateAt.END)
                .setBackgroundResource(R.drawable.mx_list_item_selector)
                .setPadding(padding)
                .build();
        return textView;
    }

    public void addTextView(String content, @ColorInt int textColor, View.OnClickListener onClickListener) {
        TextView textView = makeTextView();
        textView.setText(content);
        // A color of 0 means black. As a result, a fully transparent color (0x00000000) cannot be
        // requested and is drawn as opaque black.
        textView.setTextColor(textColor == 0 ? Color.BLACK : textColor);
        textView.setOnClickListener(onClickListener);
        addView(textView);
    }

    public void addTextView(@StringRes int content, @ColorInt int textColor, View.OnClickListener onClickListener) {
        String contentStr = getContext().getResources().getString(content);
        addTextView(contentStr, textColor, onClickListener);
    }


    public void addCancelTextView() {
        // The cancel row passes 0, so its text uses the default black.
        final String cancelStr = getContext().getResources().getString(R.string.cancel);
        addTextView(cancelStr, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A builder of TextView
     */
    public static class TextViewBuilder {

        private static int DEFAULT_TEXT_SIZE = 16;

        private TextUtils.TruncateAt mEllipsize;
        private ViewGroup.LayoutParams mLayoutParams;
        private float mTextSize;
        private int mTypedValueUnit;
        private int mTopPadding;
        private int mBottomPadding;
        private int mRightPadding;
        private int mLeftPadding;
        @ColorInt
        private int mTextColor;
        private int mGravity;
        private View.OnClickListener mOnClickListener;
        private String mText;

        @DrawableRes
        private int mBackgroundResource;
        /**
         * 0 or less leaves the TextView's own line limit in place.
         */
        private int maxLines = 0;

        private Context mContext;

        public TextViewBuilder(Context context) {
            mContext = context;

            mTextSize = DEFAULT_TEXT_SIZE;

            mTypedValueUnit = TypedValue.COMPLEX_UNIT_SP;

            mTextColor = Color.BLACK;
            mGravity = Gravity.CENTER;
        }

        /**
         * Set click listener
         */
        public TextViewBuilder setOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
            return this;
        }

        /**
         * Set text of TextView
         *
         * @param text string resource id
         */
        public TextViewBuilder setText(@StringRes int text) {
            mText = mContext.getResources().getString(text);
            return this;
        }

        /**
         * Set text of TextView
         *
         * @param text string
         */
        public TextViewBuilder setText(String text) {
            mText = text;
            return this;
        }

        /**
         * Set layout params
         */
        public TextViewBuilder setLayoutParams(ViewGroup.LayoutParams layoutParams) {
            mLayoutParams = layoutParams;
            return this;
        }

        /**
         * Set max lines
         */
        public TextViewBuilder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        /**
         * Set where the text is ellipsized
         */
        public TextViewBuilder setEllipsize(TextUtils.TruncateAt where) {
            mEllipsize = where;
            return this;
        }

        /**
         * set the text background
         *
         * @param resid the resourceId of drawable
         */
        public TextViewBuilder setBackgroundResource(@DrawableRes int resid) {
            mBackgroundResource = resid;
            return this;
        }

        /**
         * Set gravity of text
         * {@link android.view.Gravity}
         *
         * @param gravity the gravity
         */
        public TextViewBuilder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        /**
         * Set padding
         */
        public TextViewBuilder setPadding(int left, int top, int right, int bottom) {
            mLeftPadding = left;
            mTopPadding = top;
            mRightPadding = right;
            mBottomPadding = bottom;
            return this;
        }

        /**
         * Set padding
         *
         * @param padding for each padding
         */
        public TextViewBuilder setPadding(int padding) {
            mLeftPadding = padding;
            mTopPadding = padding;
            mRightPadding = padding;
            mBottomPadding = padding;
            return this;
        }

        /**
         * Set the text color
         *
         * @param textColor color Int
         */
        public TextViewBuilder setTextColorInt(@ColorInt int textColor) {
            mTextColor = textColor;
            return this;
        }

        /**
         * Set the text color
         *
         * @param textColor color resourceId
         */
        public TextViewBuilder setTextColorRes(@ColorRes int textColor) {
            mTextColor = ContextCompat.getColor(mContext, textColor);
            return this;
        }


        /**
         * Set text size
         *
         * @param textSize textSize value, default unit is TypedValue.COMPLEX_UNIT_SP
         */
        public TextViewBuilder setTextSize(float textSize) {
            // Interpreted in the current unit, sp unless changed. An int argument resolves to the
            // @DimenRes overload instead, so a plain size must be passed as a float, for example
            // 18f.
            mTextSize = textSize;
            return this;
        }

        /**
         * Set text size
         *
         * @param textSizeResId textSize resourceId,  setTypedValueUnit to TypedValue.COMPLEX_UNIT_PX
         */
        public TextViewBuilder setTextSize(@DimenRes int textSizeResId) {
            // The resource dimension is already in pixels, so the unit switches to px. A later
            // setTypedValueUnit call would reinterpret that pixel value.
            mTypedValueUnit = TypedValue.COMPLEX_UNIT_PX;
            mTextSize = mContext.getResources().getDimension(textSizeResId);
            return this;
        }

        /**
         * Set the unit, default is COMPLEX_UNIT_SP
         *
         * @param typedValueComplexUnit value of TypedValue
         */
        public TextViewBuilder setTypedValueUnit(int typedValueComplexUnit) {
            mTypedValueUnit = typedValueComplexUnit;
            return this;
        }

        /**
         * @return The new view by config attribute provide by builder
         */
        public TextView build() {
            // Size and unit are given at construction rather than set afterwards.
            TextView textView = new MXVariableTextView(mContext, mTypedValueUnit, mTextSize);
            textView.setTextColor(mTextColor);
            textView.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
            textView.setGravity(mGravity);
            // 0 is not a valid resource id and means no background is set.
            if (mBackgroundResource != 0x0) {
                textView.setBackgroundResource(mBackgroundResource);
            }
            if (mEllipsize != null) {
                textView.setEllipsize(mEllipsize);
            }
            if (maxLines > 0) {
                textView.setMaxLines(maxLines);
            }
            if (mLayoutParams != null) {
                textView.setLayoutParams(mLayoutParams);
            }
            if (mOnClickListener != null) {
                textView.setOnClickListener(mOnClickListener);
            }

            // Text is applied last, after every other setting.
            textView.setText(mText);
            return textView;
        }
    }

}
