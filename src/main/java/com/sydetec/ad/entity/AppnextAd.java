/*
 * Adapts an Appnext NativeAd to the common ad interface. loadAd creates the SDK ad on first use
 * and requests it, and the anonymous listener records success in mLoaded and reports to AdBase's
 * callbacks with this wrapper as the ad. Every getter and the view registration check mLoaded, so
 * they return null, AD_TYPE_NONE or do nothing before a load succeeds and after destroy. A second
 * loadAd after success delivers the same ad again through AdDelivery instead of requesting a new
 * one.
 */
package com.sydetec.ad.entity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.sydetec.ad.AdError;
import com.sydetec.ad.inner.AdDelivery;
import com.sydetec.ad.placement.AppnextPlacement;
import com.sydetec.ad.util.inner.AdLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an Appnext native ad. BaseAdContainer wraps its layout in Appnext's NativeAdView and lets
 * the SDK load the images.
 */
public class AppnextAd extends AdBase {
    /**
     * Appnext reports errors as text only.
     */
    private static final int APPNEXT_ERROR_CODE = -1;

    /**
     * Kept with its Appnext type for the placement id and log messages.
     */
    private AppnextPlacement adPlacement;
    /**
     * Created on the first loadAd and reused by later requests; destroyed and nulled by destroy.
     */
    private NativeAd mNativeAd;
    /**
     * Set only by onAdLoaded and cleared only by destroy. isAdLoaded returns this flag instead of
     * asking the SDK.
     */
    private boolean mLoaded;

    public AppnextAd(@NonNull Context context, @NonNull AppnextPlacement adPlacement) {
        super(context, adPlacement);
        this.adPlacement = adPlacement;
    }

    /**
     * Each SDK callback reports this wrapper, not the SDK's NativeAd, so listeners see the same
     * object that loadAd was called on.
     */
    private NativeAdListener adListener = new NativeAdListener() {
        @Override
        public void onAdLoaded(NativeAd nativeAd) {
            AdLog.w("Ad", "AppnextAd onAdLoaded, title= " + nativeAd.getAdTitle() + ", adPlacement= " + adPlacement);
            mLoaded = true;
            callOnAdLoaded(AppnextAd.this);
        }

        @Override
        public void onError(NativeAd nativeAd, AppnextError error) {
            AdLog.w("Ad", "AppnextAd onError: " + adPlacement + ";error= " + error.getErrorMessage());
            // The code is always APPNEXT_ERROR_CODE (-1); only the message tells errors apart.
            // mLoaded stays false, so another loadAd requests again with the same NativeAd.
            callOnError(AppnextAd.this, new AdError(APPNEXT_ERROR_CODE, error.getErrorMessage()));
        }

        @Override
        public void onAdClicked(NativeAd nativeAd) {
            AdLog.w("Ad", "AppnextAd onAdClicked");
            callOnAdClicked(AppnextAd.this);
        }
    };

    @Override
    public void loadAd() {
        AdLog.w("Ad", "AppnextAd loadAd adPlacement=" + adPlacement);
        if (mLoaded) {
            // An ad that is already loaded is not requested again; the current listener and this
            // ad go to AdDelivery's default delivery.
            AdDelivery.getDefaultDelivery().deliver(getAdCallback(), this);
        } else {
            // Lazy creation means a retry after an error reuses the same NativeAd and listener
            // rather than building a new one.
            if (mNativeAd == null) {
                mNativeAd = new NativeAd(mCxt, adPlacement.getPlacement());
                mNativeAd.setAdListener(adListener);
            }
            // Each request uses a default NativeAdRequest with no options set.
            mNativeAd.loadAd(new NativeAdRequest());
        }
    }

    @Override
    public void destroy() {
        // The listener is dropped first, so any callback raised while the SDK ad is torn down
        // reports nothing.
        super.destroy();
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        mNativeAd = null;
        // Cleared so that a later loadAd builds a fresh NativeAd and requests again instead of
        // redelivering.
        mLoaded = false;
    }

    @Override
    public boolean isAdLoaded() {
        return mLoaded;
    }

    @Override
    public void registerViewForInteraction(View view) {
        // With the single-view form, the whole view becomes the only clickable view.
        List<View> views = new ArrayList<>();
        views.add(view);
        registerViewForInteraction(view, views);
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        // Before a load succeeds mNativeAd may exist but have no content, so registration waits
        // for mLoaded.
        if (mLoaded) {
            mNativeAd.registerClickableViews(clickableViews);
        }
    }

    @Override
    public void unregisterView() {
        if (mNativeAd != null) {
            // Registering an empty list stands in for unregistering. It runs even when the ad
            // never loaded.
            mNativeAd.registerClickableViews(new ArrayList<View>());
        }
    }

    @Override
    public String getAdTitle() {
        return mLoaded ? mNativeAd.getAdTitle() : null;
    }

    @Override
    public String getAdSubtitle() {
        // Appnext has no subtitle; the title stands in, as for AdMob ads.
        return getAdTitle();
    }

    @Override
    public String getAdBody() {
        return mLoaded ? mNativeAd.getAdDescription() : null;
    }

    @Override
    public String getAdCallToAction() {
        return mLoaded ? mNativeAd.getCTAText() : null;
    }

    @Override
    public float getAdStarRating() {
        // The store rating comes as text; 4.5 when it is missing or not a number.
        String rating = mLoaded ? mNativeAd.getStoreRating() : null;
        // For example "4.2" gives 4.2f, while null, "" or "n/a" give the 4.5 fallback. The value
        // is returned as parsed, with no scaling.
        if (!TextUtils.isEmpty(rating)) {
            try {
                return Float.parseFloat(rating);
            } catch (NumberFormatException e) {
                AdLog.w("Ad", "AppnextAd rating= " + rating);
            }
        }
        return 4.5f;
    }

    @Override
    public int getAdType() {
        return mLoaded ? AD_TYPE_APPNEXT_NATIVE : AD_TYPE_NONE;
    }

    @Nullable
    @Override
    public String getAdIconUrl() {
        return mLoaded ? mNativeAd.getIconURL() : null;
    }

    @Nullable
    @Override
    public String getAdCoverImageUrl() {
        return mLoaded ? mNativeAd.getWideImageURL() : null;
    }

    @Override
    public NativeAd getOriginAd() {
        // May be null before the first loadAd or after destroy, and may be an SDK ad that has not
        // loaded yet.
        return mNativeAd;
    }

    @Override
    public String getAdSource() {
        return "appnext";
    }
}
