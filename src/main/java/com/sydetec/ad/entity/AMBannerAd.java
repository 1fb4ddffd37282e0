package com.sydetec.ad.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.sydetec.ad.AdError;
import com.sydetec.ad.DcAdNetWork;
import com.sydetec.ad.inner.AdDelivery;
import com.sydetec.ad.placement.AMPlacement;
import com.sydetec.ad.util.AdHelper;
import com.sydetec.ad.util.inner.AdLog;

import java.util.List;

/**
 * Wraps an AdMob banner. The banner renders itself; the origin ad is its AdView.
 */
public class AMBannerAd extends AdBase {
    private AMPlacement adPlacement;
    private AdView mAdView;
    private AdRequest.Builder builder;
    private boolean mLoaded;

    public AMBannerAd(@NonNull Context context, @NonNull AMPlacement adPlacement) {
        super(context, adPlacement);
        this.adPlacement = adPlacement;
        builder = new AdRequest.Builder();
        if (DcAdNetWork.getInstance().isDebug()) {
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(AdHelper.getDeviceId(mCxt));
        }
        // Without a size from the placement the ad uses the standard banner.
        AdSize adSize = adPlacement.getAdSize();
        mAdView = new AdView(mCxt);
        mAdView.setAdUnitId(adPlacement.getPlacement());
        mAdView.setAdSize(adSize != null ? adSize : AdSize.BANNER);
        mAdView.setAdListener(adListener);
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            AdLog.w("Ad", "AMBannerAd onAdFailedToLoad: " + adPlacement + ";errorCode= " + errorCode);
            callOnError(AMBannerAd.this, new AdError(errorCode, ""));
        }

        @Override
        public void onAdOpened() {
            // AdMob reports a click as the ad opening.
            AdLog.w("Ad", "AMBannerAd onAdOpened");
            callOnAdClicked(AMBannerAd.this);
        }

        @Override
        public void onAdLoaded() {
            AdLog.w("Ad", "AMBannerAd onAdLoaded, adPlacement= " + adPlacement);
            mLoaded = true;
            callOnAdLoaded(AMBannerAd.this);
        }
    };

    @Override
    public void loadAd() {
        AdLog.w("Ad", "AMBannerAd loadAd adPlacement=" + adPlacement);
        if (mLoaded) {
            AdDelivery.getDefaultDelivery().deliver(getAdCallback(), this);
        } else {
            mAdView.loadAd(builder.build());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        mAdView = null;
        mLoaded = false;
    }

    @Override
    public String getPlacement() {
        return adPlacement.getPlacement();
    }

    @Override
    public boolean isAdLoaded() {
        return mLoaded;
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
        return 4.5f;
    }

    @Override
    public int getAdType() {
        return mLoaded ? AD_TYPE_ADMOB_BANNER : AD_TYPE_NONE;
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
    public AdView getOriginAd() {
        return mAdView;
    }

    @Override
    public String getAdSource() {
        return "am_banner";
    }

    @Override
    public boolean isMediaViewAd() {
        return false;
    }
}
