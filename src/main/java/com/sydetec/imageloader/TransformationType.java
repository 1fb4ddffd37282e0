package com.sydetec.imageloader;

/**
 * Built-in transformations a request can ask for.
 */
public enum TransformationType {
    CIRCLE,
    CIRCLE_CROP,
    CENTER_CROP,
    CENTER_INSIDE,
    FIT_CENTER,
    COLOR_FILTER,
    BLUR,
    GRAY_SCALE,
    CROP_SQUARE,
    ROUNDED_CORNERS,
    NONE
}
