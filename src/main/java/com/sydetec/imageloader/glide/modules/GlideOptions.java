/*
 * Narrows the return type of Glide's request option setters so that chained calls keep the
 * GlideOptions type. Each method delegates to RequestOptions and casts the result back. The cast
 * holds as long as RequestOptions returns this instance or a clone of it, since clone keeps the
 * runtime class. The methods are final, so the behaviour of this layer cannot be changed by
 * further overriding.
 */
package com.sydetec.imageloader.glide.modules;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {

    /**
     * The multiplier is annotated to lie between 0 and 1; for example, 0.5 on a 200 by 100 target
     * loads at 100 by 50.
     */
    @NonNull
    @Override
    @CheckResult
    public final GlideOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideOptions useAnimationPool(boolean useAnimationPool) {
        return (GlideOptions) super.useAnimationPool(useAnimationPool);
    }

    /**
     * When true, the request must be satisfied from the memory or disk cache and fails rather than
     * fetching from the source.
     */
    @NonNull
    @Override
    @CheckResult
    public final GlideOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * The strategy decides which of source data and decoded resources are written to the disk
     * cache.
     */
    @NonNull
    @Override
    @CheckResult
    public final GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    /**
     * Placeholder overloads take a drawable or a resource id; the placeholder is shown while the
     * load is in progress.
     */
    @NonNull
    @Override
    @CheckResult
    public final GlideOptions placeholder(@Nullable Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideOptions placeholder(@DrawableRes int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    /**
     * The error image replaces the placeholder when the load fails; it comes either as a drawable
     * or as a resource id.
     */
    @NonNull
    @Override
    @CheckResult
    public final GlideOptions error(@Nullable Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideOptions error(@DrawableRes int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    /**
     * Skipping the memory cache leaves disk caching in place, which diskCacheStrategy controls
     * separately.
     */
    @NonNull
    @Override
    @CheckResult
    public final GlideOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * Replaces the target's measured size; for example, override(200, 100) loads for a 200 by 100
     * target whatever the view measures.
     */
    @NonNull
    @Override
    @CheckResult
    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    /**
     * The signature key is mixed into the cache key, so changing it forces a fresh load of the
     * same model.
     */
    @NonNull
    @Override
    @CheckResult
    public final GlideOptions signature(@NonNull Key key) {
        return (GlideOptions) super.signature(key);
    }

    /**
     * Cloning lets a shared options instance serve as a template without one request's changes
     * reaching another.
     */
    @Override
    @CheckResult
    public final GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    /**
     * Stores a typed option value that decoders and encoders reading that option consult.
     */
    @NonNull
    @Override
    @CheckResult
    public final <T> GlideOptions set(
            @NonNull Option<T> option,
            @NonNull T value) {
        return (GlideOptions) super.set(option, value);
    }

    /**
     * Sets the resource class the request decodes to.
     */
    @NonNull
    @Override
    @CheckResult
    public final GlideOptions decode(@NonNull Class<?> clazz) {
        return (GlideOptions) super.decode(clazz);
    }

    /**
     * The downsample strategy controls how the source is scaled while being decoded to the
     * requested size.
     */
    @NonNull
    @Override
    @CheckResult
    public final GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    /**
     * Optional variants apply only to resource types that have a matching transformation and skip
     * the others, whereas the plain variants require one.
     */
    @NonNull
    @Override
    @CheckResult
    public final GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    /**
     * Crops the image to a centered circle within the requested size.
     */
    @NonNull
    @Override
    @CheckResult
    public final GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }
    /**
     * Applies a custom bitmap transformation to the decoded image.
     */
    @NonNull
    @Override
    @CheckResult
    public final GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    /**
     * Clears any transformation set earlier, including those from the crop and fit calls above.
     */
    @NonNull
    @Override
    @CheckResult
    public final GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    /**
     * Disables the transition normally played when the resource is shown.
     */
    @NonNull
    @Override
    @CheckResult
    public final GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    /**
     * Copies the options explicitly set on the argument into this one, and those values take
     * precedence.
     */
    @NonNull
    @Override
    @CheckResult
    public final GlideOptions apply(@NonNull RequestOptions toApply) {
        return (GlideOptions) super.apply(toApply);
    }

    /**
     * lock freezes these options, so later setters throw unless autoClone has been called, which
     * makes them act on a copy instead.
     */
    @NonNull
    @Override
    public final GlideOptions lock() {
        return (GlideOptions) super.lock();
    }

    @NonNull
    @Override
    public final GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }
}
