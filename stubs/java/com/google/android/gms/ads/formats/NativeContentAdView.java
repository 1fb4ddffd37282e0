// Stand-in for AdMob's NativeContentAdView (ad service): a plain FrameLayout; see NativeAdView, plus the logo view.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public final class NativeContentAdView extends NativeAdView {
    private View mLogoView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setLogoView(View view) {
        mLogoView = view;
    }

    public View getLogoView() {
        return mLogoView;
    }

    @Override
    View getAssetView() {
        return mLogoView;
    }
}
