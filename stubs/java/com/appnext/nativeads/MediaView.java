// Stand-in for Appnext's MediaView (ad service): a plain FrameLayout keeping its autoplay, click and mute flags; the stand-in ads have no media to play.
package com.appnext.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    private boolean mAutoPlay;
    private boolean mClickEnabled;
    private boolean mMute;

    public MediaView(Context context) {
        super(context);
    }

    public void setAutoPLay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setClickEnabled(boolean clickEnabled) {
        mClickEnabled = clickEnabled;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }
}
