package com.sydetec.ad;

/**
 * Receives the results of one DcNativeAd.
 */
public interface DcAdListener {

    /**
     * Invoked when one placement of the waterfall has delivered an ad.
     */
    void onAdLoaded(DcNativeAd ad);

    /**
     * Invoked when the last placement of the waterfall has failed as well.
     */
    void onAdLoadError(DcNativeAd ad, AdError error);

    /**
     * Called when user clicks on an ad.
     */
    void onAdClicked(DcNativeAd ad);
}
