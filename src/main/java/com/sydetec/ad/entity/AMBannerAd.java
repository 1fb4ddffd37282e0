package com.sydetec.ad.entity;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.sydetec.ad.placement.AMPlacement;

/**
 * Wraps an AdMob banner. The banner renders itself; the origin ad is its AdView.
 */
public class AMBannerAd extends AMViewAd {

    public AMBannerAd(@NonNull Context context, @NonNull AMPlacement adPlacement) {
        // Without a size from the placement the ad uses the standard banner.
        super(context, adPlacement, new AdView(context), AdSize.BANNER, AD_TYPE_ADMOB_BANNER, "am_banner");
    }
}
