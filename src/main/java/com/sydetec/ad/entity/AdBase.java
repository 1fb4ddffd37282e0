/*
 * Holds what every ad entity shares (context, placement, listener and cache flag) and turns ad SDK
 * events into listener calls through callOnAdLoaded, callOnError and callOnAdClicked. Each of
 * these calls is skipped when no listener is set. Subclasses build their SDK ad in loadAd and call
 * these helpers from the SDK's callbacks. The content getters answer null, false or a fixed 4.5
 * rating, and the view registration methods do nothing, until a subclass overrides them.
 */
package com.sydetec.ad.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.sydetec.ad.AdError;
import com.sydetec.ad.entity.strategy.Ad;
import com.sydetec.ad.entity.strategy.AdStrategy;
import com.sydetec.ad.inner.AdCallback;
import com.sydetec.ad.placement.BasePlacement;

import java.util.List;

/**
 * Common part of every ad entity: the listener the loader sets, the cache flag and the calls that
 * report results to that listener. The rest answers as an ad that renders itself (AdMob's banner,
 * express and interstitial ads): no texts, images or views to register. Native ads override it.
 */
public abstract class AdBase implements AdStrategy {
    /**
     * Used by subclasses to construct their SDK ad objects.
     */
    protected Context mCxt;
    protected BasePlacement mPlacement;
    /**
     * Null until setAdListener is called, and null again after destroy.
     */
    private AdCallback mAdCallback;
    /**
     * Only stored here; cacheEnable hands it back unchanged.
     */
    private boolean mCacheEnable;

    public AdBase(@NonNull Context context, @NonNull BasePlacement placement) {
        this.mCxt = context;
        this.mPlacement = placement;
    }

    @Override
    public void setAdListener(AdCallback listener) {
        this.mAdCallback = listener;
    }

    @Override
    public void setCacheEnable(boolean cacheEnable) {
        this.mCacheEnable = cacheEnable;
    }

    @Override
    public boolean cacheEnable() {
        return mCacheEnable;
    }

    /**
     * Subclasses pass this to AdDelivery when they hand an already loaded ad to the listener
     * again.
     */
    protected AdCallback getAdCallback() {
        return mAdCallback;
    }

    /**
     * A result that arrives before setAdListener or after destroy reaches nobody, because the null
     * check turns the call into a no-op.
     */
    protected void callOnAdLoaded(Ad ad) {
        if (mAdCallback != null) {
            mAdCallback.onAdLoaded(ad);
        }
    }

    protected void callOnError(Ad ad, AdError error) {
        if (mAdCallback != null) {
            mAdCallback.onError(ad, error);
        }
    }

    protected void callOnAdClicked(Ad ad) {
        if (mAdCallback != null) {
            mAdCallback.onAdClick(ad);
        }
    }

    /**
     * Drops the listener, so a destroyed ad reports nothing more.
     */
    @Override
    public void destroy() {
        mAdCallback = null;
    }

    @Override
    public String getPlacement() {
        // mPlacement comes from the constructor, so this never sees null when callers respect
        // @NonNull.
        return mPlacement.getPlacement();
    }

    @Override
    public void registerViewForInteraction(View view) {
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    @Override
    public void unregisterView() {
    }

    @Nullable
    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getAdTitle() {
        return null;
    }

    @Override
    public String getAdSubtitle() {
        return null;
    }

    @Override
    public String getAdBody() {
        return null;
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public String getAdCallToAction() {
        return null;
    }

    @Override
    public float getAdStarRating() {
        // This is a fixed rating for ads that carry none. FbAd and AppnextAd fall back to the same
        // 4.5.
        return 4.5f;
    }

    @Override
    public View getAdChoicesView() {
        return null;
    }

    @Nullable
    @Override
    public String getAdIconUrl() {
        return null;
    }

    @Nullable
    @Override
    public String getAdCoverImageUrl() {
        return null;
    }

    @Nullable
    @Override
    public Drawable getAdIconDrawable() {
        return null;
    }

    @Nullable
    @Override
    public Drawable getAdCoverDrawable() {
        return null;
    }

    @Override
    public boolean isMediaViewAd() {
        return false;
    }
}
