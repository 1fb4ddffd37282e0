/*
 * Supplies the default set of option helpers to the base module, which applies them to Glide's
 * builder during initialization.
 */
package com.sydetec.imageloader.glide.modules;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.GlideBuilder;
import com.sydetec.imageloader.glide.modules.config.BitmapPoolGlideModelConfig;
import com.sydetec.imageloader.glide.modules.config.DiskCacheGlideModelConfig;
import com.sydetec.imageloader.glide.modules.config.MemoryCacheGlideModelConfig;
import com.sydetec.imageloader.glide.modules.config.UncaughtExceptionGlideModelConfig;

import java.util.List;

/**
 * App glide module that applies the default option helpers.
 */
public class DefaultAppGlideModule extends BaseAppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Delegating to super keeps the CallSuper contract, so the helpers added below still run.
        super.applyOptions(context, builder);
    }

    @Nullable
    @Override
    protected void configApplysOptionsHelper(@NonNull List<ApplysOptionsHelper> glideModelHelpers) {
        // Helpers run in the order they are added here, so if two of them set the same builder
        // option, the later one wins.
        glideModelHelpers.add(new BitmapPoolGlideModelConfig());
        glideModelHelpers.add(new DiskCacheGlideModelConfig());
        glideModelHelpers.add(new MemoryCacheGlideModelConfig());
        glideModelHelpers.add(new UncaughtExceptionGlideModelConfig());
    }
}
