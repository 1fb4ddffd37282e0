package com.sydetec.ad.entity;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.sydetec.ad.placement.AMPlacement;

/**
 * Wraps an AdMob native express ad. The ad renders itself, so the origin ad is the
 * NativeExpressAdView that BaseAdContainer puts into its placeholder.
 */
public class AMExpressAd extends AMViewAd {

    public AMExpressAd(@NonNull Context context, @NonNull AMPlacement adPlacement) {
        // Without a size from the placement the ad uses the medium rectangle.
        super(context, adPlacement, new NativeExpressAdView(context), AdSize.MEDIUM_RECTANGLE, AD_TYPE_ADMOB_EXPRESS, "am_express");
    }
}
