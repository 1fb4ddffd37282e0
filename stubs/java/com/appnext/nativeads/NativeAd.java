// Stand-in for Appnext's NativeAd (ad service): a load makes no request and answers on the main looper with texts and image urls built from the placement id (the images are served by the backend replacement on cdn.example, and shown through Glide), or fails for an empty id; a click on its ad view or a registered view is the ad's click.
package com.appnext.nativeads;

import android.content.Context;
import android.os.Handler;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.appnext.core.AppnextError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {
    private final String mPlacementId;
    private final List<View> mRegistered = new ArrayList<>();
    private NativeAdListener mListener;
    private boolean mLoaded;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        mListener = listener;
    }

    public void loadAd(NativeAdRequest request) {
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
                    mListener.onError(NativeAd.this, new AppnextError("empty placement id"));
                }
            }
        });
    }

    public String getAdTitle() {
        return mLoaded ? "Ad " + mPlacementId.substring(0, Math.min(8, mPlacementId.length())) : null;
    }

    public String getAdDescription() {
        return mLoaded ? "Appnext placement " + mPlacementId : null;
    }

    public String getCTAText() {
        return mLoaded ? "Open " + getAdTitle() : null;
    }

    public String getStoreRating() {
        return mLoaded ? String.valueOf(3.0 + (mPlacementId.hashCode() & 0x7fffffff) % 21 / 10.0) : null;
    }

    public String getIconURL() {
        return mLoaded ? imageUrl("icon") : null;
    }

    public String getWideImageURL() {
        return mLoaded ? imageUrl("cover") : null;
    }

    private String imageUrl(String kind) {
        return "https://cdn.example/ads/appnext/" + Uri.encode(mPlacementId) + "/" + kind + ".png";
    }

    /** The stand-in ads have no media to play. */
    public void setMediaView(MediaView mediaView) {
    }

    public void downloadAndDisplayImage(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public void setNativeAdView(NativeAdView nativeAdView) {
        List<View> views = new ArrayList<>();
        views.add(nativeAdView);
        registerClickableViews(views);
    }

    public void registerClickableViews(List<View> views) {
        for (View view : mRegistered) {
            view.setOnClickListener(null);
        }
        mRegistered.clear();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View view : views) {
            view.setOnClickListener(click);
            mRegistered.add(view);
        }
        if (mListener != null) {
            mListener.adImpression(this);
        }
    }

    public void destroy() {
        mListener = null;
        registerClickableViews(new ArrayList<View>());
        mLoaded = false;
    }
}
