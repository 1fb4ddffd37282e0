/*
 * Implements BaseImageLoaderStrategy on top of Glide. Each public loadImage gets a GlideRequests
 * object and hands the ImageOptions to dispatcherLoader. That GlideRequests is tied to the
 * application, supplied by the caller, or tied to a view. dispatcherLoader picks one handler
 * through an ordered chain of checks. Each handler picks a model (resource id, Image wrapped in
 * ImageSizeModelQiNiu, URL, File or CustomSource) and adds the shared settings from the helper
 * methods before calling into. Most handlers use all four helpers (transition, configRequest,
 * thumbnail, fallback), but the callback handler uses only configRequest and the fallback when it
 * builds its own requests. The class keeps no per-request state, only the application context and
 * two locked decode options shared by every request.
 */
package com.sydetec.imageloader.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.bumptech.glide.Priority;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.PreloadTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.caverock.androidsvg.SVG;
import com.sydetec.common.android.ActivityUtils;
import com.sydetec.imageloader.BaseImageLoaderStrategy;
import com.sydetec.imageloader.ImageOptions;
import com.sydetec.imageloader.Thumbnail;
import com.sydetec.imageloader.TransformationType;
import com.sydetec.imageloader.glide.customsrc.CustomSource;
import com.sydetec.imageloader.glide.modules.GlideApp;
import com.sydetec.imageloader.glide.modules.GlideRequest;
import com.sydetec.imageloader.glide.modules.GlideRequests;
import com.sydetec.imageloader.glide.size.ImageSizeModelQiNiu;
import com.sydetec.imageloader.glide.svg.SVGOptions;
import com.sydetec.imageloader.glide.svg.SvgSoftwareLayerSetter;
import com.sydetec.imageloader.listener.ImageLoadCallback;
import com.sydetec.imageloader.model.Image;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropSquareTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;

/**
 * Glide - 图片加载框架策略实现类
 */
public class GlideImageLoaderStrategy implements BaseImageLoaderStrategy {

    /**
     * Shared by every SVG request, so lock() freezes it; apply merges its settings into each
     * request's own options instead of changing this instance.
     */
    private static final RequestOptions DECODE_TYPE_SVG = RequestOptions.decodeTypeOf(SVG.class).lock();
    /**
     * Same idea for VectorDrawableCompat decoding, used by handleLoadSVGCompat and by the Bitmap
     * branch of the callback path.
     */
    private static final RequestOptions DECODE_TYPE_SVG_COMPAT = RequestOptions.decodeTypeOf(VectorDrawableCompat.class).lock();

    /**
     * Application context, kept so the strategy never holds an Activity; used for requests not
     * tied to a view and as the context of each NotificationTarget.
     */
    private Context mAppCxt;

    public GlideImageLoaderStrategy(@NonNull Context cxt) {
        // Taking the application context here means any Context, even an Activity, can be passed
        // without being retained.
        mAppCxt = cxt.getApplicationContext();
    }

    /**
     * Requests built here follow the application's lifecycle, so they are not cancelled when a
     * screen goes away.
     */
    @Override
    public void loadImage(@NonNull ImageOptions options) {
        GlideRequests glideRequests = GlideApp.with(mAppCxt);
        dispatcherLoader(glideRequests, options);
    }

    /**
     * Lets the caller pass GlideRequests bound to its own lifecycle, such as a fragment's, so the
     * loads are cleared along with it.
     */
    public void loadImage(@NonNull GlideRequests glideRequests, @NonNull ImageOptions options) {
        dispatcherLoader(glideRequests, options);
    }

    @Override
    public void loadImage(@NonNull View view, @NonNull ImageOptions imageOptions) {
        // A destroyed activity returns early without calling the callback, because Glide refuses
        // to start loads for a destroyed activity.
        if (ActivityUtils.isActivityDestroyed(view.getContext())) {
            return;
        }
        // Bound to the fragment or activity that holds the view, so the request is cleared when
        // that host is destroyed.
        GlideRequests glideRequests = GlideApp.with(view);
        dispatcherLoader(glideRequests, imageOptions);
    }

    private void dispatcherLoader(GlideRequests glideRequests, ImageOptions imageOptions) {
        // The order of this chain decides precedence. A callback wins over a notification model,
        // which wins over GIF, SVG, source file and custom source, so a request with a callback
        // ignores isGif and the source file. Any exception while building a request is printed and
        // reported to the callback, if any, as a failure. That includes the IllegalStateException
        // from handleLoadSVGCompat and a NullPointerException when no image is set.
        try {
            if (imageOptions.getImageLoadCallback() != null) {
                handleLoadWithListener(glideRequests, imageOptions);
            } else if (imageOptions.getNotificationModel() != null) {
                handleLoadNotificationTarget(glideRequests, imageOptions);
            } else if (imageOptions.isGif()) {
                handleLoadGif(glideRequests, imageOptions);
            } else if (imageOptions.isSVG()) {
                if (imageOptions.isUseVectorCompat()) {
                    handleLoadSVGCompat(glideRequests, imageOptions, null);
                } else {
                    handleLoadSVG(glideRequests, imageOptions, null);
                }
            } else if (imageOptions.getSourceFile() != null) {
                handleLoadFromFile(glideRequests, imageOptions);
            } else if (null != imageOptions.getCustomSource()) {
                handleLoadFromCustomSource(glideRequests, imageOptions);
            } else {
                handleLoadImage(glideRequests, imageOptions);
            }
        } catch (Exception e) {
            // Only errors thrown while building the request end up here; failures during the load
            // itself reach the targets' onLoadFailed instead.
            e.printStackTrace();
            // The reported failure carries no error drawable; with no callback the exception is
            // only printed.
            if (imageOptions.getImageLoadCallback() != null) {
                imageOptions.getImageLoadCallback().onLoadedFailed(null);
            }
        }
    }

    /**
     * Loads a CustomSource as a Drawable into the options' Target, or, with no Target, only into
     * the caches.
     */
    private void handleLoadFromCustomSource(@NonNull GlideRequests glideRequests, ImageOptions imageOptions) {
        CustomSource<?> customSource = imageOptions.getCustomSource();
        GlideRequest<Drawable> request = glideRequests.load(customSource);
        // The helpers run before apply(options) on purpose: configThumbnail and configFallback
        // clone the request, and each clone inherits only what was set up to that call, so
        // reordering changes what those copies carry.
        configTransition4Drawable(request, imageOptions);
        RequestOptions options = configRequest(imageOptions);
        configThumbnail(request, imageOptions);
        configFallback(request, imageOptions);
        request = request.apply(options);
        if (imageOptions.getTarget() != null) {
            request.into(imageOptions.getTarget());
        } else {
            // PreloadTarget at SIZE_ORIGINAL loads the full-size image into the caches and clears
            // itself once ready, so nothing is displayed.
            request.into(PreloadTarget.obtain(glideRequests, Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL));
        }
    }

    /**
     * Chooses the request type from callback.getType(): Drawable, Bitmap or File. Any other type
     * builds no request and never calls the callback. Requests built directly here get
     * configRequest and the fallback but no transition or thumbnail.
     */
    @SuppressLint("CheckResult")
    private void handleLoadWithListener(@NonNull GlideRequests glideRequests, ImageOptions imageOptions) {
        ImageLoadCallback<?> callback = imageOptions.getImageLoadCallback();
        final Pair<Integer, Integer> overrideSize = imageOptions.getOverrideSize();
        CustomSource<?> customSource = imageOptions.getCustomSource();
        Class<?> type = callback.getType();
        if (type == Drawable.class) {
            //请求Drawable图片资源
            if (imageOptions.isSVG()) {
                //请求SVG资源
                final ImageLoadCallback<Drawable> innerCallback = (ImageLoadCallback<Drawable>) callback;
                // The compat path needs a resource id; without one handleLoadSVGCompat throws
                // before any Glide call.
                if (imageOptions.isUseVectorCompat()) {
                    //请求本地SVG资源，转换成VectorDrawableCompat
                    SimpleTarget<VectorDrawableCompat> target = new SimpleTarget<VectorDrawableCompat>() {
                        @Override
                        public void onResourceReady(@NonNull VectorDrawableCompat resource, Transition<? super VectorDrawableCompat> transition) {
                            innerCallback.onImageLoaded(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            innerCallback.onLoadedFailed(errorDrawable);
                        }
                    };
                    // Passing this target makes handleLoadSVGCompat deliver to the callback
                    // instead of the options' Target or a preload.
                    handleLoadSVGCompat(glideRequests, imageOptions, target);
                } else {
                    SimpleTarget<PictureDrawable> target = new SimpleTarget<PictureDrawable>() {
                        @Override
                        public void onResourceReady(@NonNull PictureDrawable resource, Transition<? super PictureDrawable> transition) {
                            innerCallback.onImageLoaded(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            innerCallback.onLoadedFailed(errorDrawable);
                        }
                    };
                    // handleLoadSVG sends the PictureDrawable here and, unlike the non-SVG
                    // branches of this method, also adds a transition, thumbnail and the
                    // SvgSoftwareLayerSetter listener.
                    handleLoadSVG(glideRequests, imageOptions, target);
                }
            } else {
                GlideRequest<Drawable> request;
                // Model precedence: a non-zero resource id, then an Image with a type (wrapped in
                // ImageSizeModelQiNiu), then a custom source, and last the Image's url.
                if (imageOptions.getResourceId() != 0) {
                    request = glideRequests.load(imageOptions.getResourceId());
                } else if ((null != imageOptions.getImage()) && (null != imageOptions.getImage().type)) {
                    request = glideRequests.load(new ImageSizeModelQiNiu(imageOptions.getImage()));
                } else if (null != customSource) {
                    request = glideRequests.load(customSource);
                } else {
                    request = glideRequests.load(imageOptions.getImage().url);
                }
                RequestOptions options = configRequest(imageOptions);
                configFallback(request, imageOptions);
                final ImageLoadCallback<Drawable> innerCallback = (ImageLoadCallback<Drawable>) callback;
                SimpleTarget<Drawable> target;
                // An override size fixes the dimensions the target asks for, and configRequest
                // sets override() from the same pair. Without it the no-argument SimpleTarget asks
                // for the original size.
                if (overrideSize != null) {
                    target = new SimpleTarget<Drawable>(overrideSize.first, overrideSize.second) {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                            innerCallback.onImageLoaded(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            innerCallback.onLoadedFailed(errorDrawable);
                        }
                    };
                } else {
                    target = new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                            innerCallback.onImageLoaded(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            innerCallback.onLoadedFailed(errorDrawable);
                        }
                    };
                }
                request.apply(options).into(target);
            }
        } else if (type == Bitmap.class) {
            // Same model precedence as the Drawable branch, but asBitmap() makes Glide decode to a
            // Bitmap, for example only the first frame of a GIF.
            GlideRequest<Bitmap> request;
            if (imageOptions.getResourceId() != 0) {
                request = glideRequests.asBitmap().load(imageOptions.getResourceId());
            } else if ((null != imageOptions.getImage()) && (null != imageOptions.getImage().type)) {
                request = glideRequests.asBitmap().load(new ImageSizeModelQiNiu(imageOptions.getImage()));
            } else if (null != customSource) {
                request = glideRequests.asBitmap().load(customSource);
            } else {
                request = glideRequests.asBitmap().load(imageOptions.getImage().url);
            }
            RequestOptions options = configRequest(imageOptions);
            // For SVG, the locked decode option goes on the request and the matching SVGOptions
            // flag goes on this call's fresh options, so the shared constants stay unchanged.
            if (imageOptions.isSVG()) {
                if (imageOptions.isUseVectorCompat()) {
                    request.apply(DECODE_TYPE_SVG_COMPAT);
                    options.set(SVGOptions.SVG_RESOURCE_TO_VECTOR_DRAWABLE_COMPAT, true);
                } else {
                    request.apply(DECODE_TYPE_SVG);
                    options.set(SVGOptions.SVG_RESOURCE_TO_STANDARD_VECTOR, true);
                }
            }
            configFallback(request, imageOptions);
            final ImageLoadCallback<Bitmap> innerCallback = (ImageLoadCallback<Bitmap>) callback;
            SimpleTarget<Bitmap> target;
            if (overrideSize != null) {
                target = new SimpleTarget<Bitmap>(overrideSize.first, overrideSize.second) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        innerCallback.onImageLoaded(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        innerCallback.onLoadedFailed(errorDrawable);
                    }
                };
            } else {
                target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        innerCallback.onImageLoaded(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        innerCallback.onLoadedFailed(errorDrawable);
                    }
                };
            }
            request.apply(options).into(target);
        } else if (type == File.class) {
            // The File branch has no custom-source case and no null check on getImage(), so with a
            // zero resource id and no Image it throws NullPointerException. asFile() yields a File
            // rather than a decoded image.
            GlideRequest<File> request;
            if (imageOptions.getResourceId() != 0) {
                request = glideRequests.asFile().load(imageOptions.getResourceId());
            } else {
                if (null != imageOptions.getImage().type) {
                    request = glideRequests.asFile().load(new ImageSizeModelQiNiu(imageOptions.getImage()));
                } else {
                    request = glideRequests.asFile().load(imageOptions.getImage().url);
                }
            }
            RequestOptions options = configRequest(imageOptions);
            configFallback(request, imageOptions);
            final ImageLoadCallback<File> innerCallback = (ImageLoadCallback<File>) callback;
            SimpleTarget<File> target;
            if (overrideSize != null) {
                target = new SimpleTarget<File>(overrideSize.first, overrideSize.second) {
                    @Override
                    public void onResourceReady(@NonNull File resource, Transition<? super File> transition) {
                        innerCallback.onImageLoaded(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        innerCallback.onLoadedFailed(errorDrawable);
                    }
                };
            } else {
                target = new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, Transition<? super File> transition) {
                        innerCallback.onImageLoaded(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        innerCallback.onLoadedFailed(errorDrawable);
                    }
                };
            }
            request.apply(options).into(target);
        }
    }

    /**
     * 将图片加载到通知栏的NotificationTarget中
     */
    private void handleLoadNotificationTarget(@NonNull GlideRequests glideRequests, ImageOptions imageOptions) {
        // Shows a Bitmap in a notification: NotificationTarget sets the result on the given view
        // of the RemoteViews and re-posts the notification under the given id.
        NotificationModel notification = imageOptions.getNotificationModel();
        NotificationTarget notificationTarget = new NotificationTarget(mAppCxt,
                notification.imageViewId,
                notification.remoteViews,
                notification.notification, notification.notificationId);
        GlideRequest<Bitmap> request;
        // No custom-source case here; an Image must be set unless a resource id is.
        if (imageOptions.getResourceId() != 0) {
            request = glideRequests.asBitmap().load(imageOptions.getResourceId());
        } else if (null != imageOptions.getImage().type) {
            request = glideRequests.asBitmap().load(new ImageSizeModelQiNiu(imageOptions.getImage()));
        } else {
            request = glideRequests.asBitmap().load(imageOptions.getImage().url);
        }
        // Bitmap transitions are used because this request produces a Bitmap; a
        // DrawableTransitionOptions would not fit it.
        configTransition4Bitmap(request, imageOptions);
        RequestOptions options = configRequest(imageOptions);
        configThumbnail(request, imageOptions);
        configFallback(request, imageOptions);
        request.apply(options).into(notificationTarget);
    }

    /**
     * GIF loads take only a resource id or the Image's url; the Image's type is not consulted, so
     * ImageSizeModelQiNiu is not used here.
     */
    private void handleLoadGif(@NonNull GlideRequests glideRequests, ImageOptions imageOptions) {
        GlideRequest<GifDrawable> request;
        if (imageOptions.getResourceId() != 0) {
            request = glideRequests.asGif().load(imageOptions.getResourceId());
        } else {
            request = glideRequests.asGif().load(imageOptions.getImage().url);
        }
        // GifDrawable is a Drawable, so the Drawable transition helper applies.
        configTransition4Drawable(request, imageOptions);
        RequestOptions options = configRequest(imageOptions);
        configThumbnail(request, imageOptions);
        configFallback(request, imageOptions);
        request = request.apply(options);
        if (imageOptions.getTarget() != null) {
            request.into(imageOptions.getTarget());
        } else {
            request.into(PreloadTarget.obtain(glideRequests, Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL));
        }
    }

    /**
     * Decodes SVG to a PictureDrawable. A target from the callback path receives the result;
     * otherwise the options' Target or a preload does.
     */
    private void handleLoadSVG(@NonNull GlideRequests glideRequests, @NonNull ImageOptions imageOptions,
                               @Nullable Target<PictureDrawable> target) {
        GlideRequest<PictureDrawable> request;
        if (imageOptions.getResourceId() != 0) {
            request = glideRequests.as(PictureDrawable.class).apply(DECODE_TYPE_SVG).load(imageOptions.getResourceId());
        } else {
            request = glideRequests.as(PictureDrawable.class).apply(DECODE_TYPE_SVG).load(imageOptions.getImage().url);
        }
        configTransition4Drawable(request, imageOptions);
        RequestOptions options = configRequest(imageOptions);
        // The flag goes on this call's fresh options, never on the locked DECODE_TYPE_SVG
        // constant.
        options = options.set(SVGOptions.SVG_RESOURCE_TO_STANDARD_VECTOR, true);
        configThumbnail(request, imageOptions);
        configFallback(request, imageOptions);
        if (target != null) {
            // The SvgSoftwareLayerSetter listener is attached in both branches, so callback loads
            // and view loads get the same listener.
            request.apply(options).listener(new SvgSoftwareLayerSetter()).into(target);
        } else {
            request = request.apply(options).listener(new SvgSoftwareLayerSetter());
            if (imageOptions.getTarget() != null) {
                request.into(imageOptions.getTarget());
            } else {
                request.into(PreloadTarget.obtain(
                        glideRequests,
                        Target.SIZE_ORIGINAL,
                        Target.SIZE_ORIGINAL
                ));
            }
        }
    }

    /**
     * Decodes a local resource into a VectorDrawableCompat. With a target from the callback path
     * the result goes there; otherwise to the options' Target or a preload.
     */
    private void handleLoadSVGCompat(@NonNull GlideRequests glideRequests, @NonNull ImageOptions imageOptions,
                                     @Nullable Target<VectorDrawableCompat> target) {
        // Only resource ids are accepted; a request that gives only a URL fails here, before any
        // Glide call.
        if (imageOptions.getResourceId() == 0) {
            throw new IllegalStateException("VectorDrawableCompat only support local resource");
        }
        GlideRequest<VectorDrawableCompat> request = glideRequests.as(VectorDrawableCompat.class).
                apply(DECODE_TYPE_SVG_COMPAT).
                load(imageOptions.getResourceId());
        configTransition4Drawable(request, imageOptions);
        RequestOptions options = configRequest(imageOptions);
        options = options.set(SVGOptions.SVG_RESOURCE_TO_VECTOR_DRAWABLE_COMPAT, true);
        configThumbnail(request, imageOptions);
        configFallback(request, imageOptions);
        if (target != null) {
            request.apply(options).into(target);
        } else {
            request = request.apply(options);
            if (imageOptions.getTarget() != null) {
                request.into(imageOptions.getTarget());
            } else {
                request.into(PreloadTarget.obtain(
                        glideRequests,
                        Target.SIZE_ORIGINAL,
                        Target.SIZE_ORIGINAL
                ));
            }
        }
    }

    /**
     * Loads the options' source File as a Drawable. Callback, notification, GIF and SVG requests
     * never get here, because the dispatcher checks those first.
     */
    private void handleLoadFromFile(@NonNull GlideRequests glideRequests, ImageOptions imageOptions) {
        GlideRequest<Drawable> request = glideRequests.load(imageOptions.getSourceFile());
        configTransition4Drawable(request, imageOptions);
        RequestOptions options = configRequest(imageOptions);
        configThumbnail(request, imageOptions);
        configFallback(request, imageOptions);
        request = request.apply(options);
        if (imageOptions.getTarget() != null) {
            request.into(imageOptions.getTarget());
        } else {
            request.into(PreloadTarget.obtain(glideRequests, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL));
        }
    }

    /**
     * Default path for plain images. The model is a non-zero resource id, else an Image with a
     * type via ImageSizeModelQiNiu, else the Image's url.
     */
    @SuppressLint("CheckResult")
    private void handleLoadImage(GlideRequests glideRequests, ImageOptions imageOptions) {
        GlideRequest<Drawable> request;
        if (imageOptions.getResourceId() != 0) {
            request = glideRequests.load(imageOptions.getResourceId());
        } else if (null != imageOptions.getImage().type) {
            request = glideRequests.load(new ImageSizeModelQiNiu(imageOptions.getImage()));
        } else {
            request = glideRequests.load(imageOptions.getImage().url);
        }
        if (imageOptions.isSVG()) {
            request.apply(DECODE_TYPE_SVG);
        }
        configTransition4Drawable(request, imageOptions);
        RequestOptions options = configRequest(imageOptions);
        configThumbnail(request, imageOptions);
        configFallback(request, imageOptions);
        request = request.apply(options);
        if (imageOptions.getTarget() != null) {
            request.into(imageOptions.getTarget());
        } else {
            request.into(PreloadTarget.obtain(
                    glideRequests,
                    Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL
            ));
        }
    }

    @SuppressLint("CheckResult")
    private <T> void configFallback(GlideRequest<T> request, ImageOptions imageOptions) {
        // With a fallback Image, a copy of the request that loads its url becomes the error
        // request, which Glide starts only if the main load fails.
        Image fallbackUrl = imageOptions.getFallbackUrl();
        if (null != fallbackUrl) {
            // The clone copies what is configured on the request so far, and loading the fallback
            // url on it leaves the original request's model untouched.
            GlideRequest<T> fallbackRequest = request.clone();
            fallbackRequest.load(fallbackUrl.url);
            request.error(fallbackRequest);
        }
    }

    @SuppressLint("CheckResult")
    private <T> void configThumbnail(GlideRequest<T> request, ImageOptions imageOptions) {
        // An explicit Thumbnail wins: first a positive resId, then a non-empty url. Only when
        // neither is usable does the size multiplier apply.
        if (imageOptions.isThumbnailEnable()) {
            Thumbnail thumbnail = imageOptions.getThumbnail();
            boolean needThumb = false;
            // Cloned before the checks, so it inherits the request's settings so far; it is simply
            // dropped when no explicit thumbnail is usable.
            GlideRequest<T> thumbnailRequest = request.clone();
            if (null != thumbnail) {
                if (thumbnail.resId > 0) {
                    thumbnailRequest.load(thumbnail.resId);
                    needThumb = true;
                } else if (!TextUtils.isEmpty(thumbnail.url)) {
                    thumbnailRequest.load(thumbnail.url);
                    needThumb = true;
                }
            }
            if (needThumb) {
                request.thumbnail(thumbnailRequest);
            } else {
                // Zero or a negative factor means no thumbnail. A factor of 0.25 first loads the
                // same model at a quarter of the width and height. Glide rejects factors above 1
                // with IllegalArgumentException, which the dispatcher catches.
                float sizeMultiplier = imageOptions.getThumbnailFactor();
                if (sizeMultiplier > 0) {
                    request.thumbnail(sizeMultiplier);
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private <T extends Drawable> void configTransition4Drawable(GlideRequest<T> request, ImageOptions imageOptions) {
        // The cross-fade is set first, so a DrawableTransitionOptions from the options, applied
        // after it, replaces it. TransitionOptions of any other kind are ignored here.
        if (imageOptions.isAnim()) {
            request.transition(DrawableTransitionOptions.withCrossFade());
        }
        TransitionOptions transitionOptions = imageOptions.getTransitionOptions();
        if (transitionOptions != null &&
                transitionOptions instanceof DrawableTransitionOptions) {
            request.transition((DrawableTransitionOptions) transitionOptions);
        }
    }

    @SuppressLint("CheckResult")
    private void configTransition4Bitmap(GlideRequest<? extends Bitmap> request, ImageOptions imageOptions) {
        // Same rule for Bitmap requests: a BitmapTransitionOptions from the options replaces the
        // cross-fade, and other kinds are skipped.
        if (imageOptions.isAnim()) {
            request.transition(BitmapTransitionOptions.withCrossFade());
        }
        TransitionOptions transitionOptions = imageOptions.getTransitionOptions();
        if (transitionOptions != null &&
                transitionOptions instanceof BitmapTransitionOptions) {
            request.transition((BitmapTransitionOptions) transitionOptions);
        }
    }

    /**
     * Builds fresh RequestOptions on each call, so handlers can add SVG flags to the result
     * without affecting other requests.
     */
    @SuppressLint("CheckResult")
    private RequestOptions configRequest(ImageOptions imageOptions) {
        RequestOptions options = new RequestOptions();
        // A positive resource id wins over a Drawable placeholder, and the error placeholder below
        // follows the same rule.
        if (imageOptions.getPlaceHolder() > 0) {
            options.placeholder(imageOptions.getPlaceHolder());
        } else if (null != imageOptions.getDrawablePlaceHolder()) {
            options.placeholder(imageOptions.getDrawablePlaceHolder());
        }
        if (imageOptions.getErrorPlaceHolder() > 0) {
            options.error(imageOptions.getErrorPlaceHolder());
        } else if (null != imageOptions.getDrawableErrorPlaceHolder()) {
            options.error(imageOptions.getDrawableErrorPlaceHolder());
        }
        // A null priority leaves Glide's default priority in place.
        if (imageOptions.getPriority() != null) {
            switch (imageOptions.getPriority()) {
                case LOW:
                    options.priority(Priority.LOW);
                    break;
                case HIGH:
                    options.priority(Priority.HIGH);
                    break;
                case NORMAL:
                    options.priority(Priority.NORMAL);
                    break;
                case IMMEDIATE:
                    options.priority(Priority.IMMEDIATE);
                    break;
            }
        }
        TransformationType transformationType = imageOptions.getTransformationType();
        // centerCrop is the default. Each later transform replaces the previous one instead of
        // stacking, so the last one set wins: a MultiTransformation, else a custom Transformation,
        // else the type below. For example, BLUR together with a custom Transformation ends with
        // only the custom one.
        options.centerCrop();
        if (transformationType != null) {
            switch (transformationType) {
                case CIRCLE:
                case CIRCLE_CROP:
                    options.circleCrop();
                    break;
                case CENTER_CROP:
                    options.centerCrop();
                    break;
                case CENTER_INSIDE:
                    options.centerInside();
                    break;
                case FIT_CENTER:
                    options.fitCenter();
                    break;
                // With a colour of 0 this case sets nothing, so the default centerCrop stays.
                case COLOR_FILTER:
                    // 0 表示未设置颜色；不透明颜色的 int 值为负数
                    if (imageOptions.getColorFilter() != 0) {
                        options.transform(new ColorFilterTransformation(imageOptions.getColorFilter()));
                    }
                    break;
                case BLUR:
                    options.transform(new BlurTransformation());
                    break;
                case GRAY_SCALE:
                    options.transform(new GrayscaleTransformation());
                    break;
                case CROP_SQUARE:
                    options.transform(new CropSquareTransformation());
                    break;
                case ROUNDED_CORNERS:
                    // The value is the corner radius in pixels, and it replaces centerCrop, so the
                    // image is not cropped before rounding.
                    options.transform(new RoundedCorners(imageOptions.getRoundedCorner()));
                    break;
                case NONE:
                    // dontTransform clears the default centerCrop, but a custom or multi
                    // transformation set below still applies.
                    options.dontTransform();
                    break;
            }
        }
        Transformation<Bitmap> transformation = imageOptions.getTransformation();
        if (transformation != null) {
            options.transform(transformation);
        }
        MultiTransformation<Bitmap> multiTransformation = imageOptions.getMultiTransformation();
        if (multiTransformation != null) {
            options.transform(multiTransformation);
        }
        // Besides disabling the fade, dontAnimate makes animated sources such as GIFs decode as a
        // static image, so GIF requests skip it: asGif finds no decoder for a static GIF.
        if (!imageOptions.isAnim() && !imageOptions.isGif()) {
            options.dontAnimate();
        }
        ImageOptions.DiskCacheType diskCacheType = imageOptions.getDiskCacheType();
        // getDiskCacheType must not be null: a switch on a null enum throws NullPointerException,
        // which the dispatcher reports as a failure.
        switch (diskCacheType) {
            case DEFAULT:
                options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                break;
            case NONE:
                options.diskCacheStrategy(DiskCacheStrategy.NONE);
                break;
            case ALL:
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                break;
            case RESULT:
                // RESOURCE caches the decoded, transformed result rather than the original data.
                options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                break;
            case SOURCE:
                int resId = imageOptions.getResourceId();
                // A positive resource id caches the decoded result; an id of 0, meaning a URL or
                // URI, falls to DATA.
                if (resId > 0) {
                    options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                } else {
                    // 传入的URL/URI都下载原图
                    options.diskCacheStrategy(DiskCacheStrategy.DATA);
                }
                break;
        }
        options.skipMemoryCache(imageOptions.isSkipMemoryCache());
        // With onlyRetrieveFromCache set, a cache miss fails the load instead of fetching the
        // image.
        options.onlyRetrieveFromCache(imageOptions.isOnlyFromCache());
        Key key = imageOptions.getSignature();
        if (key != null) {
            // The signature becomes part of the cache keys, so a new signature forces a fresh load
            // of the same model.
            options.signature(key);
        }
        Pair<Integer, Integer> pair = imageOptions.getOverrideSize();
        if (pair != null) {
            // For a pair of (200, 100) Glide loads at 200 by 100 pixels instead of the target's
            // own size; the callback targets request the same pair.
            options.override(pair.first, pair.second);
        }
        return options;
    }
}
