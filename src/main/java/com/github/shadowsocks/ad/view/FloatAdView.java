/*
 * Native ad container that shows a sponsored marker only while an ad is on screen. The marker is
 * looked up once after inflation; showAdView makes it visible after the base class has filled in
 * the ad, and clearData hides it again. Ad images load at high priority.
 */
package com.github.shadowsocks.ad.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sydetec.ad.DcNativeAd;
import com.sydetec.ad.ui.BaseAdContainer;
import com.sydetec.imageloader.ImageLoader;
import com.sydetec.imageloader.Priority;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class FloatAdView extends BaseAdContainer {

    private View mAdSponsored;

    public FloatAdView(@NonNull Context context) {
        super(context);
    }

    public FloatAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAdSponsored = findViewById(R.id.ad_sponsored);
    }

    @Override
    public boolean showAdView(DcNativeAd nativeAd) {
        boolean consumed = super.showAdView(nativeAd);
        // The marker may be absent from the layout, so both visibility changes check for null; the
        // base class's return value is passed through unchanged.
        if (mAdSponsored != null) mAdSponsored.setVisibility(View.VISIBLE);
        return consumed;
    }

    @Override
    protected void loadAdImage(ImageView receiverImageView, @NonNull String url, boolean isCover) {
        ImageLoader.loadImage(receiverImageView, url, Priority.HIGH);
    }

    @Override
    public void clearData() {
        super.clearData();
        // INVISIBLE rather than GONE keeps the marker's space, so the layout does not shift
        // between ads.
        if (mAdSponsored != null) mAdSponsored.setVisibility(View.INVISIBLE);
    }
}
