package com.sydetec.imageloader.glide.svg;

import android.graphics.drawable.PictureDrawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * A PictureDrawable can't be drawn with hardware acceleration, so the target view switches to a
 * software layer while it shows one, and back when the load fails.
 */
public class SvgSoftwareLayerSetter implements RequestListener<PictureDrawable> {

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
        setLayerType(target, View.LAYER_TYPE_NONE);
        return false;
    }

    @Override
    public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target,
                                   DataSource dataSource, boolean isFirstResource) {
        setLayerType(target, View.LAYER_TYPE_SOFTWARE);
        return false;
    }

    private static void setLayerType(Target<PictureDrawable> target, int layerType) {
        // Only view targets have a view; preloads and custom targets are left alone.
        if (target instanceof ViewTarget) {
            View view = ((ViewTarget<?, ?>) target).getView();
            view.setLayerType(layerType, null);
        }
    }
}
