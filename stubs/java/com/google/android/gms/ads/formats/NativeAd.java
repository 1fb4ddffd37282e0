// Stand-in for AdMob's native NativeAd (ad service): an ad built from its ad unit id (no images, no video); a click on its view reports opened and left-application.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

/**
 * Holds the unit id and listener that the text getters and performClick read; the view's clicks
 * reach performClick, which destroy silences.
 */
public abstract class NativeAd {
    private final String mAdUnitId;
    private final AdListener mAdListener;
    private final VideoController mVideoController = new VideoController();
    private boolean mDestroyed;

    protected NativeAd(String adUnitId, AdListener adListener) {
        mAdUnitId = adUnitId;
        mAdListener = adListener;
    }

    public CharSequence getHeadline() {
        return "Ad " + mAdUnitId.substring(mAdUnitId.lastIndexOf('/') + 1);
    }

    public CharSequence getBody() {
        return "AdMob ad unit " + mAdUnitId;
    }

    public List<Image> getImages() {
        return Collections.emptyList();
    }

    public VideoController getVideoController() {
        return mVideoController;
    }

    public void destroy() {
        mDestroyed = true;
    }

    void performClick() {
        if (!mDestroyed && mAdListener != null) {
            mAdListener.onAdOpened();
            mAdListener.onAdLeftApplication();
        }
    }

    protected String getAdUnitId() {
        return mAdUnitId;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
