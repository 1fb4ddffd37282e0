/*
 * Adapts an AdMob InterstitialAd to AdBase. The constructor builds the request and wires one SDK
 * listener, whose callbacks are forwarded through callOnAdLoaded, callOnError and callOnAdClicked.
 * loadAd either requests from the SDK or, when an ad is already loaded, delivers this same object
 * back through AdDelivery. mLoaded drives isAdLoaded and getAdType. destroy clears it along with
 * the SDK object.
 */
package com.sydetec.ad.entity;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sydetec.ad.AdError;
import com.sydetec.ad.DcAdNetWork;
import com.sydetec.ad.inner.AdDelivery;
import com.sydetec.ad.placement.AMPlacement;
import com.sydetec.ad.util.AdHelper;
import com.sydetec.ad.util.inner.AdLog;

/**
 * Wraps an AdMob interstitial. BaseAdContainer shows the origin ad full screen.
 */
public class AMInterstitialAd extends AdBase {
    private AMPlacement adPlacement;
    private InterstitialAd mInterstitialAd;
    private AdRequest.Builder builder;
    private boolean mLoaded;

    public AMInterstitialAd(@NonNull Context context, @NonNull AMPlacement adPlacement) {
        super(context, adPlacement);
        this.adPlacement = adPlacement;
        builder = new AdRequest.Builder();
        // In debug mode, test devices are registered, this device included through AdHelper, so
        // AdMob serves them test ads.
        if (DcAdNetWork.getInstance().isDebug()) {
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(AdHelper.getDeviceId(mCxt));
        }
        mInterstitialAd = new InterstitialAd(mCxt);
        // The placement string serves as the AdMob ad unit id.
        mInterstitialAd.setAdUnitId(adPlacement.getPlacement());
        // Java runs field initializers after super and before this body, so adListener is already
        // set here although it is declared below.
        mInterstitialAd.setAdListener(adListener);
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            AdLog.w("Ad", "AMInterstitialAd onAdFailedToLoad: " + adPlacement + ";errorCode= " + errorCode);
            // The SDK gives only a code, so the message is left empty.
            callOnError(AMInterstitialAd.this, new AdError(errorCode, ""));
        }

        @Override
        public void onAdClosed() {
            AdLog.w("Ad", "AMInterstitialAd onAdClosed");
        }

        @Override
        public void onAdOpened() {
            AdLog.w("Ad", "AMInterstitialAd onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {
            // An interstitial opens when it is shown; a click is the user leaving for the
            // advertiser.
            AdLog.w("Ad", "AMInterstitialAd onAdLeftApplication");
            callOnAdClicked(AMInterstitialAd.this);
        }

        @Override
        public void onAdLoaded() {
            AdLog.w("Ad", "AMInterstitialAd onAdLoaded, adPlacement= " + adPlacement);
            // Set before forwarding, so listeners that call isAdLoaded or getAdType see the loaded
            // state.
            mLoaded = true;
            callOnAdLoaded(AMInterstitialAd.this);
        }
    };

    @Override
    public void loadAd() {
        AdLog.w("Ad", "AMInterstitialAd loadAd adPlacement=" + adPlacement);
        if (mLoaded) {
            // Already loaded: this ad is handed back to the current callback through AdDelivery,
            // and no new request is made while mLoaded stays true.
            AdDelivery.getDefaultDelivery().deliver(getAdCallback(), this);
        } else {
            // The result arrives later through adListener.
            mInterstitialAd.loadAd(builder.build());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The SDK's interstitial has nothing to release; dropping it ends its use here.
        mInterstitialAd = null;
        // After this, getAdType reports none and getOriginAd returns null.
        mLoaded = false;
    }

    @Override
    public boolean isAdLoaded() {
        return mLoaded;
    }

    @Override
    public int getAdType() {
        // Reports none until loaded, so an unloaded wrapper is never reported as an interstitial.
        return mLoaded ? AD_TYPE_ADMOB_INTERSTITIAL : AD_TYPE_NONE;
    }

    @Override
    public InterstitialAd getOriginAd() {
        return mInterstitialAd;
    }

    @Override
    public String getAdSource() {
        return "am_interstitial";
    }
}
