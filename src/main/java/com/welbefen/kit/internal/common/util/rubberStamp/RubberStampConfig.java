/*
 * Immutable settings for one RubberStamp.addStamp call, filled in by the nested builder's chained
 * setters and copied field by field when build runs. The fields are package-private so RubberStamp
 * reads them directly, without getters. A builder may be reused, since a config keeps the values
 * it had at build time, though the bitmaps are shared references, not copies. Nothing is checked
 * on build, so a missing base or stamp only shows when the stamp is drawn.
 */
package com.welbefen.kit.internal.common.util.rubberStamp;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * What RubberStamp draws: a text or an image stamp on a base image, with its place, rotation and
 * text style. Made with RubberStampConfigBuilder.
 */
public class RubberStampConfig {

    final Bitmap              base;
    /**
     * Degrees passed to Canvas.rotate; for TILE, RubberStamp turns the whole grid around the base
     * image's centre rather than around the stamp's.
     */
    final int                 rotation;
    final RubberStampPosition position;
    /**
     * When set, this wins over stampText: RubberStamp draws text only while stampBitmap is null,
     * and for an image stamp the text colour, size and shadow fields are ignored.
     */
    final Bitmap              stampBitmap;
    final String              stampText;
    final int                 textColor;
    final int                 textSize;
    /**
     * Added on left-column positions and subtracted on right-column ones; the centre column,
     * CUSTOM and TILE ignore it. marginY works the same way, added on the top row and subtracted
     * on the bottom row.
     */
    final int                 marginX;
    final int                 marginY;
    /**
     * The shadow is applied only when this is above 0, so the default 0 leaves text without a
     * shadow even if a shadow colour is set.
     */
    final float               shadowRadius;
    final float               shadowDx;
    final float               shadowDy;
    final int                 shadowColor;

    private RubberStampConfig(RubberStampConfigBuilder builder) {
        base = builder.base;
        rotation = builder.rotation;
        position = builder.position;
        stampBitmap = builder.stampBitmap;
        stampText = builder.stampText;
        textColor = builder.textColor;
        textSize = builder.textSize;
        marginX = builder.marginX;
        marginY = builder.marginY;
        shadowRadius = builder.shadowRadius;
        shadowDx = builder.shadowDx;
        shadowDy = builder.shadowDy;
        shadowColor = builder.shadowColor;
    }

    public static class RubberStampConfigBuilder {

        private Bitmap              base;
        private int                 rotation;
        /**
         * Defaults give centred black 30-pixel text with no margins, no rotation and no shadow.
         */
        private RubberStampPosition position    = RubberStampPosition.CENTER;
        private Bitmap              stampBitmap;
        private String              stampText;
        private int                 textColor   = Color.BLACK;
        private int                 textSize    = 30;
        private int                 marginX;
        private int                 marginY;
        private float               shadowRadius;
        private float               shadowDx;
        private float               shadowDy;
        private int                 shadowColor = Color.TRANSPARENT;

        public RubberStampConfigBuilder base(Bitmap base) {
            this.base = base;
            return this;
        }

        /** Degrees, clockwise, around the stamp's centre. */
        public RubberStampConfigBuilder rotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public RubberStampConfigBuilder rubberStampPosition(RubberStampPosition position) {
            this.position = position;
            return this;
        }

        public RubberStampConfigBuilder rubberStamp(Bitmap stamp) {
            this.stampBitmap = stamp;
            return this;
        }

        public RubberStampConfigBuilder rubberStamp(String stamp) {
            this.stampText = stamp;
            return this;
        }

        public RubberStampConfigBuilder textColor(int color) {
            this.textColor = color;
            return this;
        }

        /** Pixels between the stamp and the nearest image edges. */
        public RubberStampConfigBuilder margin(int x, int y) {
            this.marginX = x;
            this.marginY = y;
            return this;
        }

        public RubberStampConfigBuilder textShadow(float radius, float dx, float dy, int color) {
            this.shadowRadius = radius;
            this.shadowDx = dx;
            this.shadowDy = dy;
            this.shadowColor = color;
            return this;
        }

        /** Pixels. */
        public RubberStampConfigBuilder textSize(int size) {
            this.textSize = size;
            return this;
        }

        public RubberStampConfig build() {
            return new RubberStampConfig(this);
        }
    }
}
