/*
 * Static entry points that hand image requests to one loader strategy, which the constructor
 * always sets to a Glide-backed implementation. Instances come from SingletonExt, whose create
 * hook builds a loader from the supplied Context. Activity contexts go through Glide requests tied
 * to that activity and are skipped once it is destroyed, while other contexts use the options-only
 * path. View calls first bind an ImageView as the target, and the URL overloads wrap the string in
 * an Image and build the options.
 */
package com.sydetec.imageloader;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sydetec.common.android.ActivityUtils;
import com.sydetec.common.util.SingletonExt;
import com.sydetec.imageloader.glide.GlideImageLoaderStrategy;
import com.sydetec.imageloader.glide.modules.GlideApp;
import com.sydetec.imageloader.glide.modules.GlideRequests;
import com.sydetec.imageloader.listener.ImageLoadCallback;
import com.sydetec.imageloader.model.Image;

@SuppressWarnings({"unused"})
public class ImageLoader {

    private BaseImageLoaderStrategy mLoaderStrategy;
    private static SingletonExt<ImageLoader, Context> gInstance = new SingletonExt<ImageLoader, Context>() {
        @Override
        protected ImageLoader create(Context pArg) {
            return new ImageLoader(pArg);
        }
    };

    private ImageLoader(@NonNull Context pContext) {
        mLoaderStrategy = new GlideImageLoaderStrategy(pContext);
    }

    public static ImageLoader getInstance(@NonNull Context pContext) {
        return gInstance.get(pContext);
    }

    private void loadImageInternal(@NonNull ImageOptions pImageOptions) {
        mLoaderStrategy.loadImage(pImageOptions);
    }

    private void loadImageInternal(@NonNull View pView, @NonNull ImageOptions pOptions) {
        // Only fills a missing target, so a target already set in the options wins over the passed
        // view; a view that is not an ImageView leaves the target null.
        if (pView instanceof ImageView && pOptions.getTarget() == null) {
            pOptions.setTarget((ImageView) pView);
        }
        mLoaderStrategy.loadImage(pView, pOptions);
    }

    private void loadImageInternal(@NonNull GlideRequests pRequests, @NonNull ImageOptions pOptions) {
        // With a strategy that is not the Glide one, this overload does nothing, so the request is
        // dropped without any callback.
        if (mLoaderStrategy instanceof GlideImageLoaderStrategy) {
            ((GlideImageLoaderStrategy) mLoaderStrategy).loadImage(pRequests, pOptions);
        }
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public static void loadImage(@NonNull Context pContext, @NonNull GlideRequests pRequests, @NonNull ImageOptions pOptions) {
        getInstance(pContext).loadImageInternal(pRequests, pOptions);
    }

    public static void loadImage(@NonNull Context pContext, @NonNull ImageOptions pImageOptions) {
        // A destroyed activity gets no load at all, so nothing is started against a host that is
        // gone.
        if (pContext instanceof Activity) {
            if (!ActivityUtils.isActivityDestroyed(pContext)) {
                loadImage(pContext, GlideApp.with(pContext), pImageOptions);
            }
        } else {
            getInstance(pContext).loadImageInternal(pImageOptions);
        }
    }

    public static void loadImage(@NonNull View pView, @NonNull ImageOptions pOptions) {
        getInstance(pView.getContext()).loadImageInternal(pView, pOptions);
    }

    public static void loadImage(@NonNull ImageView pImageView, @NonNull String pImageUrl, @NonNull Priority pPriority) {
        // An empty or null URL is ignored rather than building options, so no load or callback
        // happens.
        if (pImageView != null && !TextUtils.isEmpty(pImageUrl)) {
            ImageOptions.Builder builder = new ImageOptions.Builder()
                    .setImage(new Image(pImageUrl))
                    .setTarget(pImageView)
                    .setPriority(pPriority);

            loadImage(pImageView, builder.build());
        }
    }

    // The listener may be null; the built options then go through the Activity check in
    // loadImage(Context, ImageOptions).
    public static void loadImage(@NonNull Context pContext, @NonNull String pImageUrl, @Nullable ImageLoadCallback<?> pListener) {
        if (pContext != null && !TextUtils.isEmpty(pImageUrl)) {
            ImageOptions.Builder builder = new ImageOptions.Builder().setImageLoadCallback(pListener)
                    .setImage(new Image(pImageUrl));

            loadImage(pContext, builder.build());
        }
    }

}
