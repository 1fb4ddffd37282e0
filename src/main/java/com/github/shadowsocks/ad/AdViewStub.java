package com.github.shadowsocks.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.shadowsocks.ad.view.FloatAdView;
import com.github.shadowsocks.ad.view.ResultAdView;
import com.github.shadowsocks.model.event.HomeAdClickEvent;
import com.github.shadowsocks.utils.InflateUtils;
import com.hwangjr.rxbus.RxBus;
import com.sydetec.ad.DcNativeAd;
import com.sydetec.ad.ui.BaseAdContainer;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

/**
 * Empty until an ad is inflated into it: the ad container of the placement is added as its child
 * the first time. The placement for {@link #inflate()} is the view's android:tag.
 */
public class AdViewStub extends FrameLayout {
    private String mAdPlace;
    private BaseAdContainer mAdContainer;

    public AdViewStub(@NonNull Context context) {
        this(context, null);
    }

    public AdViewStub(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (getTag() instanceof String) {
            mAdPlace = (String) getTag();
        }
    }

    public void setAdPlace(String adPlace) {
        mAdPlace = adPlace;
    }

    /**
     * Shows an ad that is already loaded.
     */
    public void inflate(@Nullable DcNativeAd nativeAd) {
        if (nativeAd != null) {
            getAdContainer(nativeAd.getAdName()).showAdView(nativeAd);
        }
    }

    /**
     * Loads an ad of this view's placement and shows it when it arrives.
     */
    public void inflate() {
        if (mAdPlace != null && AdManager.Companion.isADEnable(mAdPlace)) {
            AdManager.Companion.get().inflateAd(getAdContainer(mAdPlace), mAdPlace, false);
        }
    }

    private BaseAdContainer getAdContainer(String adPlace) {
        if (mAdContainer == null) {
            mAdContainer = "AD_RESULT".equals(adPlace) ? ResultAdView.newInstance(this)
                    : (BaseAdContainer) InflateUtils.INSTANCE.inflate(this, R.layout.ad_view_stub_native);
            addView(mAdContainer);
        }
        mAdContainer.setAdPlace(adPlace);
        return mAdContainer;
    }

    /**
     * Container of the other placements. A click on the home ad asks the home page for a new one.
     */
    public static class NativeAdContainer extends FloatAdView {
        public NativeAdContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void onAdClicked() {
            if ("AD_HOME".equals(mAdPlace)) {
                RxBus.get().post(new HomeAdClickEvent());
            }
        }
    }
}
