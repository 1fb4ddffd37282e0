// Stand-in for Facebook Audience Network's MediaView (ad service): a plain FrameLayout; the stand-in ads have no media to play, so its ad and autoplay settings change nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }

    public void setAutoplay(boolean autoplay) {
    }
}
