/*
 * Implements the options hook with an empty body, so applying this config leaves the Glide
 * builder's defaults unchanged.
 */
package com.sydetec.imageloader.glide.modules.config;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.sydetec.imageloader.glide.modules.ApplysOptionsHelper;

public class MemoryCacheGlideModelConfig implements ApplysOptionsHelper {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }
}
