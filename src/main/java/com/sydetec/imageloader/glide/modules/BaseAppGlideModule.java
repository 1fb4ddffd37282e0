/*
 * Configures the app-wide Glide builder by collecting option helpers from a subclass and applying
 * each one to the builder in list order.
 */
package com.sydetec.imageloader.glide.modules;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAppGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from reading module declarations from the manifest.
        return false;
    }

    /**
     * Marked CallSuper because an override that does not call this skips every helper.
     */
    @Override
    @CallSuper
    public void applyOptions(Context context, GlideBuilder builder) {
        applyCustomOptions(context, builder);
    }

    private void applyCustomOptions(Context context, GlideBuilder builder) {
        // A fresh empty list is handed to the subclass on each call; if the subclass adds nothing,
        // no options are applied.
        final List<ApplysOptionsHelper> glideModelConfigs = new ArrayList<>();
        configApplysOptionsHelper(glideModelConfigs);

        for (ApplysOptionsHelper optionsHelper : glideModelConfigs) {
            optionsHelper.applyOptions(context, builder);
        }
    }

    /**
     * Config {@link ApplysOptionsHelper}.
     *
     * @param glideModelHelpers glide model configs
     */
    @Nullable
    protected abstract void configApplysOptionsHelper(@NonNull List<ApplysOptionsHelper> glideModelHelpers);
}
