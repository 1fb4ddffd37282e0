package com.sydetec.ad.inner;

import com.sydetec.ad.AdError;
import com.sydetec.ad.entity.strategy.Ad;

/**
 * A callback interface that makes updates about the loading states of an ad.
 */

public interface AdCallback {

    /**
     * Invoked when ad is loaded.
     */
    void onAdLoaded(Ad ad);

    /**
     * An error occurred during loading events.
     *
     * @param error Indicates why an ad failed to load
     */
    void onError(Ad ad, AdError error);

    /**
     * Called when user clicks on an ad.
     */
    void onAdClick(Ad ad);
}
