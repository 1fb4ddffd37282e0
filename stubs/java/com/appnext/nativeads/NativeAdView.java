// Stand-in for Appnext's NativeAdView (ad service): a plain FrameLayout wrapping an ad's layout.
package com.appnext.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }
}
