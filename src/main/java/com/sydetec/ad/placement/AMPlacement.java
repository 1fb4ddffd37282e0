/*
 * Holds the settings used to request an AdMob ad: the ad format, banner size, video options,
 * image-asset handling and two layout integers, on top of the shared placement values kept by
 * BasePlacement. Callers fill a Builder, and its build() passes itself to the private constructor.
 * That constructor lets the base class resolve the placement and enable flag first, then copies
 * each AdMob field across. The prefix and suffix overrides give the base class the AdMob
 * remote-config key names. Only image orientation and AdChoices position can still be changed
 * after build(), through their setters.
 */
package com.sydetec.ad.placement;

import android.support.annotation.IntDef;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.VideoOptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * series of parameters that admob uses to create its ad.
 */
public final class AMPlacement extends BasePlacement<AMPlacement.Builder> {

    @Keep
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ORIENTATION_ANY, ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE})
    public @interface ImageOrientation {}
    @Keep public static final int ORIENTATION_ANY = 0;
    @Keep public static final int ORIENTATION_PORTRAIT = 1;
    @Keep public static final int ORIENTATION_LANDSCAPE = 2;


    /**
     * Same lint-only check for the four AdChoices corner constants; values 0 to 3 run clockwise
     * from top left.
     */
    @Keep
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({AD_CHOICES_TOP_LEFT, AD_CHOICES_TOP_RIGHT, AD_CHOICES_BOTTOM_RIGHT, AD_CHOICES_BOTTOM_LEFT})
    public @interface AdChoicePos {}

    @Keep public static final int AD_CHOICES_TOP_LEFT = 0;
    @Keep public static final int AD_CHOICES_TOP_RIGHT = 1;
    @Keep public static final int AD_CHOICES_BOTTOM_RIGHT = 2;
    @Keep public static final int AD_CHOICES_BOTTOM_LEFT = 3;


    private VideoOptions videoOptions;
    private ADMOB_TYPE type;
    private AdSize adSize;
    private boolean isReturnUrlForImage;
    private int imageOrientation;
    private int adChoicePosition;


    /**
     * super(builder) runs first, so the remote-config lookup and the placement check happen before
     * the AdMob fields are copied; a missing placement throws there.
     */
    private AMPlacement(Builder builder) {
        super(builder);
        this.videoOptions = builder.videoOptions;
        this.type = builder.type;
        this.adSize = builder.adSize;
        this.isReturnUrlForImage = builder.isReturnUrlForImage;
        this.imageOrientation = builder.imageOrientation;
        this.adChoicePosition = builder.adChoicePosition;
    }

    @Keep
    public enum ADMOB_TYPE {
        NATIVE_ADVANCED,
        NATIVE_EXPRESS,
        BANNER,
        INTERSTITIAL,
    }

    @Override
    @NonNull
    protected String remoteConfigPlacementPrefix() {
        // With remote config on and no explicit key, the base class builds the placement key from
        // this prefix plus the ad name, e.g. adName "home" gives "config_am_home".
        return "config_am_";
    }

    @Override
    @NonNull
    protected String remoteConfigEnableSuffix() {
        // Appended after the ad name to form the enable key, e.g. "home" gives "home_am_enable".
        return "_am_enable";
    }

    public VideoOptions getVideoOptions() {
        return videoOptions;
    }

    public ADMOB_TYPE getType() {
        return type;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public boolean isReturnUrlForImage() {
        return isReturnUrlForImage;
    }

    public int getImageOrientation() {
        return imageOrientation;
    }

    public int getAdChoicePosition() {
        return adChoicePosition;
    }

    @Keep
    public void setImageOrientation(@ImageOrientation int imageOrientation) {
        this.imageOrientation = imageOrientation;
    }

    @Keep
    public void setAdChoicePosition(@AdChoicePos int adChoicePosition) {
        this.adChoicePosition = adChoicePosition;
    }

    /*Builder*/
    @Keep
    public static class Builder extends BasePlacement.Builder<AMPlacement> {
        private VideoOptions videoOptions;
        private ADMOB_TYPE type;
        private AdSize adSize;
        private boolean isReturnUrlForImage;

        /**
         * Defaults used when the setter is never called: landscape orientation and top-right
         * AdChoices.
         */
        private int imageOrientation = ORIENTATION_LANDSCAPE;
        private int adChoicePosition = AD_CHOICES_TOP_RIGHT;

        @Deprecated
        public Builder() {
        }

        public Builder(String adName) {
            super(adName);
        }


        public Builder setType(ADMOB_TYPE type) {
            this.type = type;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public Builder setAdSize(AdSize adSize) {
            this.adSize = adSize;
            return this;
        }

        public Builder setReturnUrlsForImageAssets(boolean isReturnUrlForImage) {
            this.isReturnUrlForImage = isReturnUrlForImage;
            return this;
        }

        public Builder setImageOrientation(@ImageOrientation int imageOrientation) {
            this.imageOrientation = imageOrientation;
            return this;
        }

        public Builder setAdChoicePosition(@AdChoicePos int adChoicePosition) {
            this.adChoicePosition = adChoicePosition;
            return this;
        }

        @Override
        public AMPlacement  build() {
            return new AMPlacement(this);
        }

    }

}
