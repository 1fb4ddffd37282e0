// Stand-in for AdMob's NativeAdOptions (ad service): keeps the options a native request names.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/**
 * Only stores what the builder set; with no getters shown, none of these options changes any ad
 * the stubs return.
 */
public final class NativeAdOptions {
    private final Builder mBuilder;

    private NativeAdOptions(Builder builder) {
        mBuilder = builder;
    }

    public static final class Builder {
        private int mImageOrientation;
        private boolean mReturnUrlsForImageAssets;
        private VideoOptions mVideoOptions;
        private int mAdChoicesPlacement = 1;

        public Builder setImageOrientation(int imageOrientation) {
            mImageOrientation = imageOrientation;
            return this;
        }

        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            mReturnUrlsForImageAssets = returnUrls;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            mVideoOptions = videoOptions;
            return this;
        }

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            mAdChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
