package com.welbefen.kit.internal.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An inline picture (an emoji) centred on the text line. A background colour set with
 * updateColor is drawn behind it, so a highlighted selection covers the picture too.
 */
public class CenterAlignImageSpan extends ImageSpan {

    private int backgroundColor;

    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    public void updateColor(int color) {
        backgroundColor = color;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        if (backgroundColor != 0) {
            int oldColor = paint.getColor();
            paint.setColor(backgroundColor);
            canvas.drawRect(x, top, x + drawable.getBounds().right, bottom, paint);
            paint.setColor(oldColor);
        }
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
