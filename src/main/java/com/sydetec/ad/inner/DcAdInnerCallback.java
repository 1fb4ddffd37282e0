package com.sydetec.ad.inner;

import com.sydetec.ad.entity.strategy.Ad;

/**
 * this class is for inner ad callback,it contains dcAdCallback.
 */
public interface DcAdInnerCallback extends AdCallback {

    /**
     * This method is called when the ad is loaded after the ad timeout.
     * @return boolean true, the ad object will be cached.
     *         boolean false, ad object will be destroyed.
     */
    boolean onCacheTimeoutAd(Ad ad);
}
