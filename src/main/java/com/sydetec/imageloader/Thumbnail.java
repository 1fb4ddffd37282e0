package com.sydetec.imageloader;

/**
 * A thumbnail shown while the full image loads: a resource id above 0 wins over the url.
 */
public class Thumbnail {
    public int resId;
    public String url;
}
