package com.sydetec.ad.entity;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sydetec.ad.AdError;
import com.sydetec.ad.entity.strategy.Ad;
import com.sydetec.ad.entity.strategy.AdStrategy;
import com.sydetec.ad.inner.AdCallback;
import com.sydetec.ad.placement.BasePlacement;

/**
 * Common part of every ad entity: the listener the loader sets, the cache flag and the calls that
 * report results to that listener.
 */
public abstract class AdBase implements AdStrategy {
    protected Context mCxt;
    protected BasePlacement mPlacement;
    private AdCallback mAdCallback;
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

    protected AdCallback getAdCallback() {
        return mAdCallback;
    }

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
}
