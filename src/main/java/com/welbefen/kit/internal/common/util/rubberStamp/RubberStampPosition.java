package com.welbefen.kit.internal.common.util.rubberStamp;

/**
 * Where a stamp goes on the base image: a cell of the 3x3 grid, a custom place, or tiled over
 * the whole image.
 */
public enum RubberStampPosition {
    TOP_LEFT, TOP_CENTER, TOP_RIGHT,
    CENTER_LEFT, CENTER, CENTER_RIGHT,
    BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT,
    CUSTOM, TILE
}
