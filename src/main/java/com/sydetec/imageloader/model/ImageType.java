package com.sydetec.imageloader.model;

/**
 * Where an image is stored; QINIU urls get size and format parameters appended.
 */
public enum ImageType {
    DEFAULT,
    QINIU
}
