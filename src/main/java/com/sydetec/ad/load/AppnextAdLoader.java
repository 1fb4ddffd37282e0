package com.sydetec.ad.load;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sydetec.ad.entity.AppnextAd;
import com.sydetec.ad.entity.strategy.AdStrategy;
import com.sydetec.ad.placement.AppnextPlacement;

/**
 * Chain link for an AppnextAd. The timeout flag and duration come from the placement, and each
 * load builds a fresh ad object.
 */
public class AppnextAdLoader extends AbsChainAdLoader {

    private AppnextPlacement placement;
    private Context mCxt;

    public AppnextAdLoader(@NonNull Context context, @NonNull AppnextPlacement placement, @Nullable AdLoader nextLoader) {
        super(nextLoader, placement.timeOutEnable(), placement.getTimeOut());
        this.mCxt = context;
        this.placement = placement;
    }


    @NonNull
    @Override
    protected AdStrategy createAdStrategy() {
        return new AppnextAd(mCxt, placement);
    }
}
