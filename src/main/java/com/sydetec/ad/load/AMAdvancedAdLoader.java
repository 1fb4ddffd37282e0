/*
 * Loads an AM advanced ad as one link of the fallback chain; the placement's timeout settings are
 * read once here and passed to the base loader.
 */
package com.sydetec.ad.load;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sydetec.ad.entity.AMAdvancedAd;
import com.sydetec.ad.entity.strategy.AdStrategy;
import com.sydetec.ad.placement.AMPlacement;

public class AMAdvancedAdLoader extends AbsChainAdLoader {

    private AMPlacement placement;
    private Context mCxt;

    public AMAdvancedAdLoader(@NonNull Context context, @NonNull AMPlacement placement, @Nullable AdLoader nextLoader) {
        super(nextLoader, placement.timeOutEnable(), placement.getTimeOut());
        this.mCxt = context;
        this.placement = placement;
    }

    @NonNull
    @Override
    protected AdStrategy createAdStrategy() {
        // Runs on every load, so each attempt gets a new AMAdvancedAd built from the stored
        // context and placement.
        return new AMAdvancedAd(mCxt, placement);
    }
}
