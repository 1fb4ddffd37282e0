package com.sydetec.ad.load;

import com.sydetec.ad.inner.DcAdInnerCallback;

/**
 * One link of a loader chain. Each link may hand the same callback to the next link.
 */
public interface AdLoader {

    String getLoaderName();

    void load(DcAdInnerCallback callback);

    /**
     * destroyed ad and ads loader.
     */
    void destroy();
}
