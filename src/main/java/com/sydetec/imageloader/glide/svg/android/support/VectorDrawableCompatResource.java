/*
 * Wraps a VectorDrawableCompat as a Glide drawable resource. It can only be created through the
 * static factory. It estimates a byte size for cache accounting and has nothing to release on
 * recycle.
 */
package com.sydetec.imageloader.glide.svg.android.support;

import android.support.annotation.NonNull;
import android.support.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

/**
 *
 * android中xml对应的drawable
 *
 * @see {@link android.graphics.drawable.Drawable}
 */

final class VectorDrawableCompatResource extends DrawableResource<VectorDrawableCompat> {

    public static Resource<VectorDrawableCompat> newInstance(@NonNull VectorDrawableCompat drawable) {
        return new VectorDrawableCompatResource(drawable);
    }

    private VectorDrawableCompatResource(VectorDrawableCompat drawable) {
        // The base class keeps the drawable in the field that getSize reads.
        super(drawable);
    }

    @Override
    public Class<VectorDrawableCompat> getResourceClass() {
        return VectorDrawableCompat.class;
    }

    @Override
    public int getSize() {
        // 4 bytes for ARGB_8888 * width * height. Approximate since we don't know
        // the real config
        int minSize = 1;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A 24 by 24 drawable gives 24*24*4 = 2304 bytes. A zero width gives 0, which max raises
        // to 1.
        return Math.max(minSize, width * height * 4);
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
