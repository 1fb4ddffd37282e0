// Stand-in for Facebook Audience Network's MediaView (ad service): a plain FrameLayout keeping its ad and autoplay flag; the stand-in ads have no media to play.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    private NativeAd mNativeAd;
    private boolean mAutoplay;

    public MediaView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    public void setAutoplay(boolean autoplay) {
        mAutoplay = autoplay;
    }
}
