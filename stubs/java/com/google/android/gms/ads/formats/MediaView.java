// Stand-in for AdMob's native MediaView (ad service): a plain FrameLayout; the stand-in ads have no media to play.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public final class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
