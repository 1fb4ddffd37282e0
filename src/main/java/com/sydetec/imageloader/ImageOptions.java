/*
 * Holds the settings for one image load: source, placeholders, transformations, caching, thumbnail
 * and callback. Instances come only from the nested Builder, because the constructor is private
 * and copies each builder field into the matching field. Loaders read the values through getters.
 * The only change after building is the package-private setTarget, which ImageLoader uses to bind
 * a view. GIF and SVG detection also fall back to the suffix of the image URL.
 */
package com.sydetec.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.annotation.Size;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.sydetec.imageloader.glide.NotificationModel;
import com.sydetec.imageloader.glide.customsrc.CustomSource;
import com.sydetec.imageloader.listener.ImageLoadCallback;
import com.sydetec.imageloader.model.Image;

import java.io.File;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ImageOptions {

    // Source whose url drives the GIF and SVG suffix checks; it may be null when built without
    // setImage.
    private Image image;
    @DrawableRes
    private int placeHolder;
    private Drawable drawablePlaceHolder;

    @DrawableRes
    private int errorPlaceHolder;
    private Drawable drawableErrorPlaceHolder;
    // Resource id where zero means unset; isUseVectorCompat relies on that.
    @DrawableRes
    @RawRes
    private int resourceId;
    // Null until set through the Builder or filled in by ImageLoader from an ImageView.
    private ImageView target;
    private Transformation<Bitmap> transformation;
    private TransformationType transformationType;
    private MultiTransformation<Bitmap> multiTransformation;
    @ColorInt
    private int colorFilter;
    private Priority priority;
    private boolean anim;
    // These initializers are overwritten by the constructor, so the effective defaults are the
    // Builder's.
    private DiskCacheType diskCacheType = DiskCacheType.DEFAULT;
    private boolean onlyFromCache = false;
    private boolean skipMemoryCache = false;
    private boolean useVectorCompat;
    // Notification
    private NotificationModel notificationModel;
    private boolean isGif;
    private boolean isSVG;
    // Fraction for the thumbnail request, declared in the range 0 to 1.
    @Size(max = 1, min = 0)
    private float thumbnailFactor = 0.1f;
    private int roundedCorner;
    private TransitionOptions transitionOptions;
    private Key signature;
    private boolean thumbnailEnable;
    private Thumbnail thumbnail;
    private Pair<Integer, Integer> overrideSize;
    private ImageLoadCallback<?> imageLoadCallback;
    private Image fallbackUrl;
    private File sourceFile;
    private CustomSource<?> customSource;

    // Copies each builder value one to one. A new option needs a field here, one in Builder and a
    // line in this constructor, or it silently keeps the Java default. Object fields are shared by
    // reference with the builder.
    private ImageOptions(Builder pBuilder) {
        image = pBuilder.image;
        placeHolder = pBuilder.placeHolder;
        errorPlaceHolder = pBuilder.errorPlaceHolder;
        drawableErrorPlaceHolder = pBuilder.drawableErrorPlaceHolder;
        drawablePlaceHolder = pBuilder.drawablePlaceHolder;
        resourceId = pBuilder.resourceId;
        target = pBuilder.target;
        transformation = pBuilder.transformation;
        transformationType = pBuilder.transformationType;
        multiTransformation = pBuilder.multiTransformation;
        colorFilter = pBuilder.colorFilter;
        priority = pBuilder.priority;
        anim = pBuilder.anim;
        diskCacheType = pBuilder.diskCacheType;
        onlyFromCache = pBuilder.onlyFromCache;
        skipMemoryCache = pBuilder.skipMemoryCache;
        notificationModel = pBuilder.notificationModel;
        roundedCorner = pBuilder.roundedCorner;
        transitionOptions = pBuilder.transitionOptions;
        signature = pBuilder.signature;
        thumbnailEnable = pBuilder.thumbnailEnable;
        thumbnailFactor = pBuilder.thumbnailFactor;
        thumbnail = pBuilder.thumbnail;
        overrideSize = pBuilder.overrideSize;
        imageLoadCallback = pBuilder.imageLoadCallback;
        fallbackUrl = pBuilder.fallbackUrl;
        sourceFile = pBuilder.sourceFile;
        isGif = pBuilder.isGif;
        isSVG = pBuilder.isSVG;
        useVectorCompat = pBuilder.useVectorCompat;
        customSource = pBuilder.customSource;
    }

    public Image getImage() {
        return image;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public int getErrorPlaceHolder() {
        return errorPlaceHolder;
    }

    public Drawable getDrawableErrorPlaceHolder() {
        return drawableErrorPlaceHolder;
    }

    public Drawable getDrawablePlaceHolder() {
        return drawablePlaceHolder;
    }

    @DrawableRes
    @RawRes
    public int getResourceId() {
        return resourceId;
    }

    // Nullable because the builder's target is optional and ImageLoader only fills it for
    // ImageView views.
    @Nullable
    public ImageView getTarget() {
        return target;
    }

    // Package-private so only same-package code such as ImageLoader can bind a target after
    // building.
    void setTarget(ImageView pTarget) {
        this.target = pTarget;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }

    public TransformationType getTransformationType() {
        return transformationType;
    }

    public MultiTransformation<Bitmap> getMultiTransformation() {
        return multiTransformation;
    }

    public int getColorFilter() {
        return colorFilter;
    }

    public ImageLoadCallback<?> getImageLoadCallback() {
        return imageLoadCallback;
    }

    public Priority getPriority() {
        return priority;
    }

    public boolean isAnim() {
        return anim;
    }

    public DiskCacheType getDiskCacheType() {
        return diskCacheType;
    }

    public boolean isOnlyFromCache() {
        return onlyFromCache;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public NotificationModel getNotificationModel() {
        return notificationModel;
    }

    // The flag wins; otherwise the URL suffix decides, and only all-lowercase or all-uppercase
    // extensions match. For example photo.GIF returns true, while photo.Gif or photo.gif?w=200
    // returns false.
    public boolean isGif() {
        if (isGif) {
            return true;
        } else if (image != null && !TextUtils.isEmpty(image.url) && (image.url.endsWith(".gif") || image.url.endsWith(".GIF"))) {
            return true;
        }
        return false;
    }

    // Same rule as isGif with the svg extension: icon.svg gives true, while icon.Svg gives false
    // unless the flag is set.
    public boolean isSVG() {
        if (isSVG) {
            return true;
        } else if (image != null && !TextUtils.isEmpty(image.url) && (image.url.endsWith(".svg") || image.url.endsWith(".SVG"))) {
            return true;
        }
        return false;
    }

    // The flag counts only with a nonzero resource id: flag true with resourceId 0 gives false.
    public boolean isUseVectorCompat() {
        return useVectorCompat && getResourceId() != 0;
    }

    public int getRoundedCorner() {
        return roundedCorner;
    }

    public TransitionOptions getTransitionOptions() {
        return transitionOptions;
    }

    public Key getSignature() {
        return signature;
    }

    public boolean isThumbnailEnable() {
        return thumbnailEnable;
    }

    public float getThumbnailFactor() {
        return thumbnailFactor;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public Pair<Integer, Integer> getOverrideSize() {
        return overrideSize;
    }

    public Image getFallbackUrl() {
        return fallbackUrl;
    }

    public File getSourceFile() {
        return sourceFile;
    }

    public CustomSource<?> getCustomSource() {
        return customSource;
    }

    // Disk caching choice passed to the loader; DEFAULT is what Builder starts with.
    public enum DiskCacheType {
        DEFAULT,
        ALL,
        NONE,
        SOURCE,
        RESULT
    }

    // Mutable builder whose setters return this for chaining. build creates a fresh ImageOptions
    // from the current values, so later setter calls do not change options already built, and one
    // builder can produce several. Only image, target, priority and the callback have setters;
    // every other field keeps the defaults declared here.
    public static class Builder {
        private Image image;

        @DrawableRes
        private int placeHolder;
        private Drawable drawablePlaceHolder;

        @DrawableRes
        private int errorPlaceHolder;
        private Drawable drawableErrorPlaceHolder;

        @DrawableRes
        @RawRes
        private int resourceId;
        private ImageView target;
        private Transformation<Bitmap> transformation;
        private TransformationType transformationType;
        private MultiTransformation<Bitmap> multiTransformation;
        @ColorInt
        private int colorFilter;
        private Priority priority;
        private boolean anim;
        /**
         * These defaults reach ImageOptions through the constructor: DEFAULT disk caching, no
         * only-from-cache restriction, memory cache not skipped, and a thumbnail factor of 0.1.
         */
        private DiskCacheType diskCacheType = DiskCacheType.DEFAULT;
        private boolean onlyFromCache = false;
        private boolean skipMemoryCache = false;
        private boolean useVectorCompat;
        // Notification
        private NotificationModel notificationModel;
        private boolean isGif;
        private boolean isSVG;
        @Size(max = 1, min = 0)
        private float thumbnailFactor = 0.1f;
        private int roundedCorner;
        private TransitionOptions transitionOptions;
        private Key signature;
        private boolean thumbnailEnable;
        private Thumbnail thumbnail;
        private Pair<Integer, Integer> overrideSize;
        private ImageLoadCallback<?> imageLoadCallback;
        private Image fallbackUrl;
        private File sourceFile;
        private CustomSource<?> customSource;

        public Builder() {
        }

        /**
         * Annotated non-null but not checked; a null image leaves isGif and isSVG relying only on
         * their flags.
         */
        public Builder setImage(@NonNull Image pImage) {
            this.image = pImage;
            return this;
        }

        public Builder setTarget(@NonNull ImageView pTarget) {
            this.target = pTarget;
            return this;
        }

        public Builder setPriority(Priority pPriority) {
            this.priority = pPriority;
            return this;
        }

        public Builder setImageLoadCallback(ImageLoadCallback<?> pImageLoadCallback) {
            this.imageLoadCallback = pImageLoadCallback;
            return this;
        }

        /**
         * Each call allocates a new instance; a builder with no setters called yields options with
         * a null image and target.
         */
        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
