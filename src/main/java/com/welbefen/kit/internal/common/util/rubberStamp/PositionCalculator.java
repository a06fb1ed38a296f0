/*
 * Computes where a stamp goes on a base image, returning an (x, y) pair built from a
 * RubberStampPosition and the base and stamp sizes.
 */
package com.welbefen.kit.internal.common.util.rubberStamp;

import android.util.Pair;

/**
 * PositionCalculator - Calculates stamp positions on the base image
 * <p/>
 * Returns the coordinates for each stamp position based on rubberStamp and base image dimensions.
 */
public class PositionCalculator {

    public static Pair<Integer, Integer> getCoordinates(RubberStampPosition rubberStampPosition, int baseW, int baseH,
            int stampW,
            int stampH) {

        // Each column sets x to 0, to the centered value baseW/2 - stampW/2, or to baseW - stampW.
        // Each row sets y to stampH, to baseH/2 + stampH/2, or to baseH. Integer division
        // truncates, so baseW 1001 and stampW 201 give 500 - 100 = 400. CUSTOM, TILE and any other
        // value use the centered pair.
        switch (rubberStampPosition) {
            case TOP_LEFT:
                return new Pair<>(0, stampH);
            case TOP_CENTER:
                return new Pair<>((baseW / 2) - (stampW / 2), stampH);
            case TOP_RIGHT:
                return new Pair<>(baseW - stampW, stampH);
            case CENTER_LEFT:
                return new Pair<>(0, (baseH / 2) + (stampH / 2));
            case CENTER:
                return new Pair<>((baseW / 2) - (stampW / 2), (baseH / 2) + (stampH / 2));
            case CENTER_RIGHT:
                return new Pair<>(baseW - stampW, (baseH / 2) + (stampH / 2));
            case BOTTOM_LEFT:
                return new Pair<>(0, baseH);
            case BOTTOM_CENTER:
                return new Pair<>((baseW / 2) - (stampW / 2), baseH);
            case BOTTOM_RIGHT:
                return new Pair<>(baseW - stampW, baseH);
            default:
                return new Pair<>((baseW / 2) - (stampW / 2), (baseH / 2) + (stampH / 2)); //default for center
        }
    }
}
