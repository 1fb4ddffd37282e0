/*
 * Wraps one loaded native ad as a plain model for the splash screen, copying its title, body,
 * image URLs and call-to-action once, in the constructor. It also records whether the ad is of the
 * Facebook native type and keeps the ad object so callers can still reach it. The getters return
 * these copied values, except that the cover image falls back to the icon.
 */
package com.github.shadowsocks.splash;

import android.text.TextUtils;

import com.sydetec.ad.DcNativeAd;
import com.sydetec.ad.entity.strategy.AdTypes;

import java.io.Serializable;

public class AdSplashModel implements Serializable {

    private String title;
    private String des;
    private String coverUrl;
    private String iconUrl;
    private String action;
    private boolean isFBAd;

    /**
     * The wrapped ad object itself, returned by getNativeAd.
     */
    private DcNativeAd nativeAd;

    /**
     * Reads every field from the ad right away, so later changes to the ad are not seen by these
     * getters.
     */
    public AdSplashModel(DcNativeAd nativeAd) {
        this.title = nativeAd.getAdTitle();
        this.des = nativeAd.getAdBody();
        this.coverUrl = nativeAd.getAdCoverImageUrl();
        this.iconUrl = nativeAd.getAdIconUrl();
        this.action = nativeAd.getAdCallToAction();
        this.isFBAd = nativeAd.getAdType() == AdTypes.AD_TYPE_FACEBOOK_NATIVE;
        this.nativeAd = nativeAd;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a missing or blank cover URL returns the
     * icon URL instead.
     */
    public String getCoverUrl() {
        return TextUtils.isEmpty(coverUrl) ? iconUrl : coverUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAction() {
        return action;
    }

    public boolean isFBAd() {
        return isFBAd;
    }

    public DcNativeAd getNativeAd() {
        return nativeAd;
    }
}
