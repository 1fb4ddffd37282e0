package com.sydetec.ad.entity.strategy;

import android.support.annotation.Keep;

/**
 * this is the base class of all type advertisement.
 */

public interface Ad {

    /**
     * Triggers loading of this ad if it has not already been started.
     */
    void loadAd();


    /**
     * Triggers free memory of this ad.
     */
    @Keep
    void destroy();

    /**
     * @return <code> boolean true</code> if ad is loaded
     */
    boolean isAdLoaded();

    /**
     * @return <code> String placement</code> if ad is loaded
     */
    @Keep
    String getPlacement();
}
