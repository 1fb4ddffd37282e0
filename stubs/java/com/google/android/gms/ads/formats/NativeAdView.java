// Stand-in for AdMob's NativeAdView (ad service): a plain FrameLayout holding the asset views; once an ad is set, a click on an asset view is the ad's click.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Setters record the asset views for setNativeAd to wire.
 */
public abstract class NativeAdView extends FrameLayout {
    private View mHeadlineView;
    private View mBodyView;
    private View mCallToActionView;
    private View mImageView;
    private MediaView mMediaView;

    NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public View getHeadlineView() {
        return mHeadlineView;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public View getBodyView() {
        return mBodyView;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public View getCallToActionView() {
        return mCallToActionView;
    }

    public void setImageView(View view) {
        mImageView = view;
    }

    public View getImageView() {
        return mImageView;
    }

    public void setMediaView(MediaView mediaView) {
        mMediaView = mediaView;
    }

    public void setNativeAd(final NativeAd ad) {
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.performClick();
            }
        };
        // Only views set before this call get the listener, and it replaces any click listener
        // they already had.
        for (View view : new View[]{mHeadlineView, mBodyView, mCallToActionView, mImageView, mMediaView, getAssetView()}) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
    }

    abstract View getAssetView();
}
