/*
 * Keeps loaded native ads in one process-wide LRU cache keyed by string, reached through a lazily
 * created singleton. Ads are looked up by key and removed by identity. releaseCacheAds destroys
 * each cached ad and then empties the cache.
 */
package com.sydetec.ad.cache;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sydetec.ad.DcNativeAd;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AdCacheManager {
    private static volatile AdCacheManager sInstance;
    private final LruAdCache mCachedAds = new LruAdCache();

    private AdCacheManager() {
    }

    public static AdCacheManager get() {
        // Double-checked locking. The volatile field lets the unlocked first check see a fully
        // built instance, and the second check stops two threads that both saw null from making
        // two managers.
        if (sInstance == null) {
            synchronized (AdCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new AdCacheManager();
                }
            }
        }

        return sInstance;
    }

    public void addCacheAd(String key, DcNativeAd nativeAd) {
        // Empty keys, null ads and ads not yet loaded are dropped silently, so only ready ads are
        // cached.
        if (!TextUtils.isEmpty(key) && nativeAd != null && nativeAd.isAdLoaded()) {
            mCachedAds.put(key, nativeAd);
        }
    }

    @Nullable
    public DcNativeAd getCache(String key) {
        return mCachedAds.get(key);
    }

    public int removeCache(DcNativeAd ad) {
        if (ad == null) {
            return 0;
        }

        int removed = 0;
        // The loop runs over a copy so the live cache can change inside it. Ads match by
        // reference, so one ad stored under several keys is removed under each, and the count can
        // exceed one.
        Map<String, DcNativeAd> caches = mCachedAds.snapshot();
        Iterator<? extends Map.Entry<String, DcNativeAd>> iterator = caches.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DcNativeAd> entry = iterator.next();
            DcNativeAd storedNative = entry.getValue();
            String key = entry.getKey();
            if (storedNative == ad) {
                iterator.remove();
                if (key != null) {
                    mCachedAds.remove(key);
                }
                removed++;
            }
        }
        return removed;
    }

    public void releaseCacheAds() {
        Set<Map.Entry<String, DcNativeAd>> entries = mCachedAds.snapshot().entrySet();
        for (Map.Entry<String, DcNativeAd> entry : entries) {
            if (entry != null) {
                DcNativeAd nativeAd = entry.getValue();
                if (nativeAd != null) {
                    nativeAd.destroyInternal();
                }
            }
        }

        mCachedAds.evictAll();
    }
}
