// Stand-in for AdMob's VideoController (ad service): the stand-in ads carry no video, so hasVideoContent is false.
package com.google.android.gms.ads;

public final class VideoController {
    private VideoLifecycleCallbacks mCallbacks;

    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
