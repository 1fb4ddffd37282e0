// Stand-in for Facebook Audience Network's NativeAd (ad service): a load makes no request and answers on the main looper with texts and image urls built from the placement id (the images are served by the backend replacement on cdn.example), or fails for an empty id; a click on a registered view is the ad's click.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAd implements Ad {
    private final String mPlacementId;
    private final List<View> mRegistered = new ArrayList<>();
    private AdListener mListener;
    private boolean mLoaded;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = !TextUtils.isEmpty(mPlacementId);
                if (mListener == null) {
                    return;
                }
                if (mLoaded) {
                    mListener.onAdLoaded(NativeAd.this);
                } else {
                    mListener.onError(NativeAd.this, new AdError(AdError.INTERNAL_ERROR_CODE, "empty placement id"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public String getId() {
        return mLoaded ? mPlacementId : null;
    }

    /**
     * Audience Network takes the title from the served ad, but here it is the text after the last
     * '_', so placement 123_456 gives Ad 456.
     */
    public String getAdTitle() {
        return mLoaded ? "Ad " + mPlacementId.substring(mPlacementId.lastIndexOf('_') + 1) : null;
    }

    public String getAdSubtitle() {
        return mLoaded ? "Placement " + mPlacementId : null;
    }

    public String getAdBody() {
        return mLoaded ? "Audience Network placement " + mPlacementId : null;
    }

    public String getAdSocialContext() {
        return mLoaded ? mPlacementId : null;
    }

    public String getAdCallToAction() {
        return mLoaded ? "Open " + getAdTitle() : null;
    }

    public Image getAdIcon() {
        return mLoaded ? new Image(imageUrl("icon")) : null;
    }

    public Image getAdCoverImage() {
        return mLoaded ? new Image(imageUrl("cover")) : null;
    }

    private String imageUrl(String kind) {
        return "https://cdn.example/ads/facebook/" + Uri.encode(mPlacementId) + "/" + kind + ".png";
    }

    public Rating getAdStarRating() {
        // The rating comes from the served ad in Audience Network, but here it is 3.0 plus (hash
        // mod 21)/10, from 3.0 to 5.0 out of 5, fixed for each placement id.
        return mLoaded ? new Rating(3.0 + (mPlacementId.hashCode() & 0x7fffffff) % 21 / 10.0, 5.0) : null;
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(click);
            mRegistered.add(clickable);
        }
        // Fires at once on registering, unlike Audience Network, which logs an impression only
        // once the ad is shown on screen.
        if (mListener != null) {
            mListener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        for (View view : mRegistered) {
            view.setOnClickListener(null);
        }
        mRegistered.clear();
    }

    @Override
    public void destroy() {
        unregisterView();
        mListener = null;
        mLoaded = false;
    }

    public static class Image {
        private final String mUrl;

        public Image(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    public static class Rating {
        private final double mValue;
        private final double mScale;

        public Rating(double value, double scale) {
            mValue = value;
            mScale = scale;
        }

        public double getValue() {
            return mValue;
        }

        public double getScale() {
            return mScale;
        }
    }
}
