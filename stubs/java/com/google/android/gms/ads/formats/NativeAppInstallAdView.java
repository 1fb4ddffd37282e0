// Stand-in for AdMob's NativeAppInstallAdView (ad service): a plain FrameLayout; see NativeAdView, plus the icon view.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public final class NativeAppInstallAdView extends NativeAdView {
    private View mIconView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setIconView(View view) {
        mIconView = view;
    }

    public View getIconView() {
        return mIconView;
    }

    @Override
    View getAssetView() {
        return mIconView;
    }
}
