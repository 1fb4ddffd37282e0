/*
 * Caps the ad cache at 100 entries, since LruCache counts each entry as one by default.
 */
package com.sydetec.ad.cache;

import android.support.v4.util.LruCache;

import com.sydetec.ad.DcNativeAd;

public class LruAdCache extends LruCache<String, DcNativeAd> {
    public LruAdCache() {
        super(100);
    }
}
