/*
 * Contract for a model that says whether it can be loaded and which URL to fetch for a target
 * size.
 */
package com.sydetec.imageloader.glide.size;

import com.bumptech.glide.load.Options;

public interface ImageSizeModel {
    boolean enable();
    String requestCustomSizeUrl(int width, int height, Options options);
}
