package com.welbefen.kit.internal.common.util.rubberStamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Pair;

/**
 * Draws a stamp (a text or an image) onto a copy of a base image, as a RubberStampConfig says.
 */
public class RubberStamp {

    /** The context is not needed for drawing; callers pass the screen's. */
    public RubberStamp(Context context) {
    }

    /**
     * A new bitmap: the base with the stamp drawn on it. Without a base there is nothing to stamp
     * and null comes back; without a stamp the copy is plain.
     */
    public Bitmap addStamp(RubberStampConfig config) {
        if (config.base == null) {
            return null;
        }
        Bitmap result = config.base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        int baseW = result.getWidth();
        int baseH = result.getHeight();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int stampW;
        int stampH;
        boolean isText = config.stampBitmap == null;
        if (isText) {
            if (config.stampText == null) {
                return result;
            }
            paint.setColor(config.textColor);
            paint.setTextSize(config.textSize);
            if (config.shadowRadius > 0) {
                paint.setShadowLayer(config.shadowRadius, config.shadowDx, config.shadowDy, config.shadowColor);
            }
            Rect bounds = new Rect();
            paint.getTextBounds(config.stampText, 0, config.stampText.length(), bounds);
            stampW = (int) paint.measureText(config.stampText);
            stampH = bounds.height();
        } else {
            stampW = config.stampBitmap.getWidth();
            stampH = config.stampBitmap.getHeight();
        }

        if (config.position == RubberStampPosition.TILE) {
            // Rows of stamps over the whole image, turned around its centre.
            canvas.save();
            canvas.rotate(config.rotation, baseW / 2f, baseH / 2f);
            int stepX = Math.max(stampW, 1);
            int stepY = Math.max(stampH * 3, 1);
            for (int y = -baseH; y < baseH * 2; y += stepY) {
                for (int x = -baseW; x < baseW * 2; x += stepX) {
                    drawStamp(canvas, config, paint, isText, x, y + stampH, stampH);
                }
            }
            canvas.restore();
            return result;
        }

        // The calculator gives the stamp's bottom-left corner (a text baseline).
        Pair<Integer, Integer> point = PositionCalculator.getCoordinates(config.position, baseW, baseH, stampW, stampH);
        int x = point.first;
        int y = point.second;
        switch (config.position) {
            case TOP_LEFT:
            case CENTER_LEFT:
            case BOTTOM_LEFT:
                x += config.marginX;
                break;
            case TOP_RIGHT:
            case CENTER_RIGHT:
            case BOTTOM_RIGHT:
                x -= config.marginX;
                break;
            default:
                break;
        }
        switch (config.position) {
            case TOP_LEFT:
            case TOP_CENTER:
            case TOP_RIGHT:
                y += config.marginY;
                break;
            case BOTTOM_LEFT:
            case BOTTOM_CENTER:
            case BOTTOM_RIGHT:
                y -= config.marginY;
                break;
            default:
                break;
        }
        canvas.save();
        canvas.rotate(config.rotation, x + stampW / 2f, y - stampH / 2f);
        drawStamp(canvas, config, paint, isText, x, y, stampH);
        canvas.restore();
        return result;
    }

    private void drawStamp(Canvas canvas, RubberStampConfig config, Paint paint, boolean isText, int x, int y,
            int stampH) {
        if (isText) {
            canvas.drawText(config.stampText, x, y, paint);
        } else {
            canvas.drawBitmap(config.stampBitmap, x, y - stampH, paint);
        }
    }
}
