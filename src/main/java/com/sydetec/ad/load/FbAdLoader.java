package com.sydetec.ad.load;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sydetec.ad.entity.FbAd;
import com.sydetec.ad.entity.strategy.AdStrategy;
import com.sydetec.ad.placement.FbPlacement;

/**
 * Chain link for an FbAd. The timeout flag and duration come from the FbPlacement, and each load
 * builds a fresh ad object from it.
 */
public class FbAdLoader extends AbsChainAdLoader {

    private FbPlacement mPlacement;
    private Context context;

    public FbAdLoader(@NonNull Context context, @NonNull FbPlacement fbPlacement, @Nullable AdLoader nextLoader) {
        super(nextLoader, fbPlacement.timeOutEnable(), fbPlacement.getTimeOut());
        this.context = context;
        this.mPlacement = fbPlacement;
    }


    @NonNull
    @Override
    protected AdStrategy createAdStrategy() {
        return new FbAd(context, mPlacement);
    }
}
