// Stand-in for Appnext's MediaView (ad service): a plain FrameLayout; the stand-in ads have no media to play, so its autoplay, click and mute settings change nothing.
package com.appnext.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public void setAutoPLay(boolean autoPlay) {
    }

    public void setClickEnabled(boolean clickEnabled) {
    }

    public void setMute(boolean mute) {
    }
}
