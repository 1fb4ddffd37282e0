/*
 * Holds at most one loaded rewarded ad handed over by AdmobRewardLoader, so it can be shown later
 * without a new request. showAd and destroy each clear the held ad, so each ad is used once, and
 * isLoad reports whether one is held and ready.
 */
package com.github.shadowsocks.reward.admob;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.sydetec.common.util.Singleton;

/**
 * 预加载广告处理类
 *
 * 已废弃
 */
@Deprecated
public class PreloadRewardAd {
    private static final Singleton<PreloadRewardAd> instance = new Singleton<PreloadRewardAd>() {
        @Override
        protected PreloadRewardAd create() {
            return new PreloadRewardAd();
        }
    };

    public static PreloadRewardAd get() {
        return instance.get();
    }

    private RewardedVideoAd mRewardedVideoAd;

    public void setRewardedVideoAd(RewardedVideoAd rewardedVideoAd) {
        this.mRewardedVideoAd = rewardedVideoAd;
    }

    /**
     * 展示预加载的广告
     */
    public void showAd() {
        if (isLoad()) {
            mRewardedVideoAd.show();
            mRewardedVideoAd = null;
        }
    }

    public boolean destroy(@NonNull Activity activity) {
        // Returns true only when an ad was held and destroyed, which tells the caller to skip
        // destroying its own.
        boolean isDestory = false;
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(activity);
            mRewardedVideoAd = null;
            isDestory = true;
        }

        return isDestory;
    }

    public boolean isLoad() {
        return mRewardedVideoAd != null && mRewardedVideoAd.isLoaded();
    }
}
