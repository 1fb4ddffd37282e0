// Stand-in for AdMob's NativeExpressAdView (ad service): a plain FrameLayout; see BaseAdView.
package com.google.android.gms.ads;

import android.content.Context;

public final class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
