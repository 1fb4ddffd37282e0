/*
 * Shared AdMob adapter for ad views that render themselves. Subclasses pass in the view, a
 * fallback size, their ad type constant and a source name. This class sets the view's unit id,
 * size and listener, and forwards SDK events to callOnAdLoaded, callOnError and callOnAdClicked.
 * loadAd requests through the view or, once loaded, redelivers this object through AdDelivery.
 * mLoaded gates isAdLoaded and the reported type, and destroy releases the view and resets both.
 */
package com.sydetec.ad.entity;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;
import com.sydetec.ad.AdError;
import com.sydetec.ad.DcAdNetWork;
import com.sydetec.ad.inner.AdDelivery;
import com.sydetec.ad.placement.AMPlacement;
import com.sydetec.ad.util.AdHelper;
import com.sydetec.ad.util.inner.AdLog;

/**
 * Wraps an AdMob ad that renders itself in its own view (a banner or a native express ad); the
 * origin ad is that view, which BaseAdContainer puts into its placeholder.
 */
public abstract class AMViewAd extends AdBase {
    /**
     * Runtime class name, so logs show the subclass rather than AMViewAd.
     */
    private final String mName = getClass().getSimpleName();
    private final int mAdType;
    private final String mAdSource;
    private BaseAdView mAdView;
    private AdRequest.Builder builder;
    private boolean mLoaded;

    /**
     * Without a size from the placement the ad uses defaultSize.
     */
    AMViewAd(@NonNull Context context, @NonNull AMPlacement adPlacement, @NonNull BaseAdView adView,
             @NonNull AdSize defaultSize, int adType, @NonNull String adSource) {
        super(context, adPlacement);
        this.mAdType = adType;
        this.mAdSource = adSource;
        builder = new AdRequest.Builder();
        // In debug mode, test devices are registered, this device included through AdHelper, so
        // AdMob serves them test ads.
        if (DcAdNetWork.getInstance().isDebug()) {
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(AdHelper.getDeviceId(mCxt));
        }
        AdSize adSize = adPlacement.getAdSize();
        mAdView = adView;
        mAdView.setAdUnitId(adPlacement.getPlacement());
        // The placement's size wins when it is set. AdMob needs the unit id and size on the view
        // before loadAd.
        mAdView.setAdSize(adSize != null ? adSize : defaultSize);
        // Java runs field initializers after super and before this body, so adListener is already
        // set here although it is declared below.
        mAdView.setAdListener(adListener);
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            AdLog.w("Ad", mName + " onAdFailedToLoad: " + mPlacement + ";errorCode= " + errorCode);
            // The SDK gives only a code, so the message is left empty.
            callOnError(AMViewAd.this, new AdError(errorCode, ""));
        }

        @Override
        public void onAdOpened() {
            // AdMob reports a click as the ad opening.
            AdLog.w("Ad", mName + " onAdOpened");
            callOnAdClicked(AMViewAd.this);
        }

        @Override
        public void onAdLoaded() {
            AdLog.w("Ad", mName + " onAdLoaded, adPlacement= " + mPlacement);
            // Set before forwarding, so listeners see isAdLoaded and getAdType in the loaded
            // state.
            mLoaded = true;
            callOnAdLoaded(AMViewAd.this);
        }
    };

    @Override
    public void loadAd() {
        AdLog.w("Ad", mName + " loadAd adPlacement=" + mPlacement);
        if (mLoaded) {
            // Already loaded: this ad is handed back through AdDelivery, and the view is not asked
            // to load again.
            AdDelivery.getDefaultDelivery().deliver(getAdCallback(), this);
        } else {
            mAdView.loadAd(builder.build());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mAdView != null) {
            // Releases the SDK view's resources before the reference is dropped.
            mAdView.destroy();
        }
        mAdView = null;
        mLoaded = false;
    }

    @Override
    public boolean isAdLoaded() {
        return mLoaded;
    }

    @Override
    public int getAdType() {
        // Reports the subclass's type only once loaded, and none before that.
        return mLoaded ? mAdType : AD_TYPE_NONE;
    }

    @Override
    public BaseAdView getOriginAd() {
        return mAdView;
    }

    @Override
    public String getAdSource() {
        return mAdSource;
    }
}
