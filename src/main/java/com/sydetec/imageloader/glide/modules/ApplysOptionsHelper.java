package com.sydetec.imageloader.glide.modules;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/**
 * BaseAppGlideModule.applyOptions runs implementations in list order on a shared GlideBuilder.
 */
public interface ApplysOptionsHelper {

    /**
     * Apply options to {@link GlideBuilder}
     *
     * @param context context
     * @param builder glide builder
     */
    void applyOptions(Context context, GlideBuilder builder);
}
