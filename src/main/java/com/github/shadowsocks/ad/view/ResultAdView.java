/*
 * Native ad container for the result screen. newInstance inflates it from the ad_result layout
 * under a parent, and ad images load at high priority. When the shown ad is clicked and the user
 * has not paid, it requests a new ad for the AD_RESULT slot and shows it in this same view once
 * that ad loads.
 */
package com.github.shadowsocks.ad.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.shadowsocks.ad.AdManager;
import com.github.shadowsocks.ad.listener.AdListenerAdapter;
import com.github.shadowsocks.config.VpnConfig;
import com.github.shadowsocks.utils.InflateUtils;
import com.sydetec.ad.DcNativeAd;
import com.sydetec.ad.ui.BaseAdContainer;
import com.sydetec.imageloader.ImageLoader;
import com.sydetec.imageloader.Priority;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class ResultAdView extends BaseAdContainer {
    public ResultAdView(@NonNull Context context) {
        super(context);
    }

    public ResultAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static ResultAdView newInstance(ViewGroup parent){
        // The cast assumes the view returned for ad_result is a ResultAdView; any other type
        // throws ClassCastException.
        return (ResultAdView) InflateUtils.INSTANCE.inflate(parent, R.layout.ad_result);
    }

    @Override
    protected void loadAdImage(ImageView imageView, @NonNull String imageUrl, boolean isCover) {
        ImageLoader.loadImage(imageView, imageUrl, Priority.HIGH);
    }

    @Override
    public void onAdClicked() {
        // Paying users get no replacement ad after a click; for others the loaded ad replaces the
        // clicked one in place.
        if(!VpnConfig.Companion.hasBilled()){
            AdManager.Companion.get().inflateAd(getContext(), "AD_RESULT", true, new AdListenerAdapter(){
                @Override
                public void onAdLoaded(DcNativeAd nativeAd) {
                    super.onAdLoaded(nativeAd);
                    ResultAdView.this.showAdView(nativeAd);
                }
            });
        }
    }
}
