/*
 * Adapts a Facebook Audience Network NativeAd to the common ad interface, with this class itself
 * acting as the SDK's AdListener. loadAd creates the SDK ad lazily and requests it, and the
 * callbacks forward load, error and click to AdBase's listener with this wrapper as the ad. Loaded
 * state is read from the SDK each time, so every getter and the view registration return null,
 * AD_TYPE_NONE or do nothing until the SDK reports the ad loaded, and again after destroy nulls
 * it.
 */
package com.sydetec.ad.entity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.sydetec.ad.AdError;
import com.sydetec.ad.inner.AdDelivery;
import com.sydetec.ad.placement.FbPlacement;
import com.sydetec.ad.util.inner.AdLog;

import java.util.List;

/**
 * Wraps a Facebook Audience Network native ad. Its images come as urls, so the container loads
 * them itself.
 */
public class FbAd extends AdBase implements AdListener {
    /**
     * Kept with its Facebook type for the placement id and log messages.
     */
    private FbPlacement adPlacement;
    /**
     * Created on the first loadAd, reused by retries, and destroyed and nulled by destroy.
     */
    private NativeAd mNativeAd;

    public FbAd(@NonNull Context context, @NonNull FbPlacement adPlacement) {
        super(context, adPlacement);
        this.adPlacement = adPlacement;
    }

    @Override
    public void loadAd() {
        AdLog.w("Ad", "FbAd loadAd adPlacement=" + adPlacement);
        // A loaded ad is delivered again instead of being requested anew, as AMAdvancedAd does.
        if (isAdLoaded()) {
            AdDelivery.getDefaultDelivery().deliver(getAdCallback(), this);
        } else {
            // Lazy creation lets a retry after onError reuse the same NativeAd with the same
            // listener.
            if (mNativeAd == null) {
                mNativeAd = new NativeAd(mCxt, adPlacement.getPlacement());
                // Passing this routes the SDK's callbacks into the onError, onAdLoaded,
                // onAdClicked and onLoggingImpression methods below.
                mNativeAd.setAdListener(this);
            }
            mNativeAd.loadAd();
        }
    }

    @Override
    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
        AdLog.w("Ad", "FbAd onError: " + adPlacement + ";errorCode= " + adError.getErrorCode()
                + ", message= " + adError.getErrorMessage());
        // The Facebook error code and message are passed through unchanged.
        callOnError(this, new AdError(adError.getErrorCode(), adError.getErrorMessage()));
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        AdLog.w("Ad", "FbAd onAdLoaded, title= " + mNativeAd.getAdTitle() + ", adPlacement= " + adPlacement);
        // No flag is set here; isAdLoaded asks the SDK, which now reports the ad as loaded.
        callOnAdLoaded(this);
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
        AdLog.w("Ad", "FbAd onAdClicked");
        callOnAdClicked(this);
    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {
        // Impressions are only logged; no listener hears of them.
        AdLog.w("Ad", "FbAd onLoggingImpression");
    }

    @Override
    public void destroy() {
        // The listener is dropped before the SDK ad is destroyed, so a callback during teardown
        // reports nothing.
        super.destroy();
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        // Nulling makes isAdLoaded false and makes the next loadAd build a new NativeAd.
        mNativeAd = null;
    }

    @Override
    public boolean isAdLoaded() {
        // Both checks are needed: mNativeAd is null before the first loadAd and after destroy, and
        // it exists but is unloaded while a request is pending or after an error.
        return mNativeAd != null && mNativeAd.isAdLoaded();
    }

    @Override
    public void registerViewForInteraction(View view) {
        // Calls made before the ad is loaded are ignored, not queued, so the view must be
        // registered again after loading.
        if (isAdLoaded()) {
            mNativeAd.registerViewForInteraction(view);
        }
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        if (isAdLoaded()) {
            mNativeAd.registerViewForInteraction(view, clickableViews);
        }
    }

    @Override
    public void unregisterView() {
        if (mNativeAd != null) {
            // This runs whenever an SDK ad exists, loaded or not.
            mNativeAd.unregisterView();
        }
    }

    @Nullable
    @Override
    public String getId() {
        return isAdLoaded() ? mNativeAd.getId() : null;
    }

    @Override
    public String getAdTitle() {
        return isAdLoaded() ? mNativeAd.getAdTitle() : null;
    }

    @Override
    public String getAdSubtitle() {
        return isAdLoaded() ? mNativeAd.getAdSubtitle() : null;
    }

    @Override
    public String getAdBody() {
        return isAdLoaded() ? mNativeAd.getAdBody() : null;
    }

    @Override
    public String getAdSocialContext() {
        return isAdLoaded() ? mNativeAd.getAdSocialContext() : null;
    }

    @Override
    public String getAdCallToAction() {
        return isAdLoaded() ? mNativeAd.getAdCallToAction() : null;
    }

    @Override
    public float getAdStarRating() {
        // The rating is scaled to five stars; 4.5 when there is none.
        NativeAd.Rating rating = isAdLoaded() ? mNativeAd.getAdStarRating() : null;
        // A scale of 0 or less also falls back to 4.5, which keeps the division below from
        // dividing by zero.
        if (rating == null || rating.getScale() <= 0) {
            return 4.5f;
        }
        // For example, a value of 3 on a scale of 4 gives 3 / 4 * 5 = 3.75, and 8 on a scale of 10
        // gives 4.0.
        return (float) (rating.getValue() / rating.getScale() * 5);
    }

    @Override
    public int getAdType() {
        return isAdLoaded() ? AD_TYPE_FACEBOOK_NATIVE : AD_TYPE_NONE;
    }

    @Override
    public View getAdChoicesView() {
        // Each call builds a new AdChoicesView for the current ad. The caller adds it to a layout,
        // and it is not cached here.
        return isAdLoaded() ? new AdChoicesView(mCxt, mNativeAd, true) : null;
    }

    @Nullable
    @Override
    public String getAdIconUrl() {
        // The SDK may report no icon even for a loaded ad, which is why null is checked before
        // getUrl.
        NativeAd.Image icon = isAdLoaded() ? mNativeAd.getAdIcon() : null;
        return icon != null ? icon.getUrl() : null;
    }

    @Nullable
    @Override
    public String getAdCoverImageUrl() {
        NativeAd.Image cover = isAdLoaded() ? mNativeAd.getAdCoverImage() : null;
        return cover != null ? cover.getUrl() : null;
    }

    @Override
    public NativeAd getOriginAd() {
        // May be null, or an SDK ad that is not loaded yet.
        return mNativeAd;
    }

    @Override
    public String getAdSource() {
        return "fb";
    }
}
