// Stand-in for AdMob's MobileAds (ad service): records the app id it is initialised with; hands out rewarded video ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static String sAppId;

    public static void initialize(Context context, String applicationCode) {
        sAppId = applicationCode;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
