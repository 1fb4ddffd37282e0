/*
 * Splash-ad container built from the ad_splash_view layout. It loads every ad image at high
 * priority through the image loader, whether or not the image is the cover.
 */
package com.github.shadowsocks.ad.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.shadowsocks.utils.InflateUtils;
import com.sydetec.ad.ui.BaseAdContainer;
import com.sydetec.imageloader.ImageLoader;
import com.sydetec.imageloader.Priority;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

/**
 * Container of the splash ad.
 */
public class AdSplashView extends BaseAdContainer {
    public AdSplashView(@NonNull Context context) {
        super(context);
    }

    public AdSplashView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSplashView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The parent only gives the layout params; the caller adds the view.
     */
    public static AdSplashView newInstance(ViewGroup parent) {
        // The cast throws ClassCastException when the layout's root is not an AdSplashView.
        return (AdSplashView) InflateUtils.INSTANCE.inflate(parent, R.layout.ad_splash_view);
    }

    @Override
    protected void loadAdImage(ImageView imageView, @NonNull String imageUrl, boolean isCover) {
        // isCover does not change how the image is loaded here.
        ImageLoader.loadImage(imageView, imageUrl, Priority.HIGH);
    }
}
