package com.github.shadowsocks.ad.listener;

import com.sydetec.ad.AdError;
import com.sydetec.ad.DcAdListener;
import com.sydetec.ad.DcNativeAd;

/**
 * No-op listener, so subclasses override only the callbacks they need.
 */
public class AdListenerAdapter implements DcAdListener {

    @Override
    public void onAdLoaded(DcNativeAd nativeAd) {
    }

    @Override
    public void onAdLoadError(DcNativeAd nativeAd, AdError error) {
    }

    @Override
    public void onAdClicked(DcNativeAd nativeAd) {
    }
}
