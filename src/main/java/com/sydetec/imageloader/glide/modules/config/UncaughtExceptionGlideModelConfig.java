/*
 * Sets the Glide builder to debug log level and gives its disk-cache and resize executors a
 * throwable strategy that writes each uncaught throwable's message to the sdcard log under this
 * class's tag.
 */
package com.sydetec.imageloader.glide.modules.config;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.sydetec.imageloader.glide.modules.ApplysOptionsHelper;
import com.sydetec.imageloader.log.InnerLogHelper;

public class UncaughtExceptionGlideModelConfig implements ApplysOptionsHelper {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setLogLevel(Log.DEBUG);

        // One strategy instance is shared by both executors, so failures from either pool land
        // under the same tag.
        GlideExecutor.UncaughtThrowableStrategy myUncaughtThrowableStrategy
                = new GlideExecutor.UncaughtThrowableStrategy() {
            @Override
            public void handle(Throwable t) {
                InnerLogHelper.logToSdcard("UncaughtExceptionGlideModelConfig",t.getMessage());
            }
        };

        //set my customer UncaughtThrowableStrategy;
        builder.setDiskCacheExecutor(GlideExecutor.newDiskCacheExecutor(myUncaughtThrowableStrategy));
        // The resize executor is built with the source-executor factory, not the disk-cache one.
        builder.setResizeExecutor(GlideExecutor.newSourceExecutor(myUncaughtThrowableStrategy));
    }
}
