/*
 * Hosts the media view of one native ad network at a time inside a RelativeLayout. Facebook and
 * Appnext ads go through setNativeAdInner. It creates that network's media view on first use,
 * swaps it in with removeAllViews when another network's view is showing, and binds the ad. AdMob
 * views are attached through setAdMobMediaView. Autoplay, click and mute settings are cached in
 * fields, so they reach views already created and are copied into views created later. A missing
 * ad, a missing underlying ad or an unknown type hides the whole view.
 */
package com.sydetec.ad;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.appnext.nativeads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.sydetec.ad.entity.strategy.AdStrategy;
import com.sydetec.ad.entity.strategy.AdTypes;

public class DcAdMediaView extends RelativeLayout {
    /**
     * Each network's view is kept once it is created, even after removeAllViews detaches it, so it
     * can be reattached later.
     */
    private MediaView mAppnextMediaView;
    private com.facebook.ads.MediaView mMediaView;
    private com.google.android.gms.ads.formats.MediaView mGoogleMediaView;
    private boolean mAutoPlay;
    /**
     * Muted by default. Only the Appnext view receives this setting.
     */
    private boolean mMute = true;
    private boolean mClickable;

    public
    DcAdMediaView(Context context) {
        super(context);
    }

    public
    DcAdMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public
    DcAdMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Keep
    public void setNativeAd(DcNativeAd nativeAd) {
        // A null ad hides the view; a later Facebook or Appnext ad shows it again.
        if (nativeAd == null) {
            setVisibility(GONE);
        } else {
            // Unwraps the underlying strategy and follows the same path as the AdStrategy
            // overload.
            AdStrategy adStrategy = nativeAd.getRealSource();
            setNativeAdInner(adStrategy);
        }
    }

    @Keep
    public void setNativeAd(AdStrategy nativeAd) {
        setNativeAdInner(nativeAd);
    }

    @Keep
    public void setAutoPlay(boolean autoPlay) {
        // Applies to views already created; views created later read the field.
        mAutoPlay = autoPlay;
        if (mMediaView != null) {
            mMediaView.setAutoplay(mAutoPlay);
        }
        if (mAppnextMediaView != null) {
            mAppnextMediaView.setAutoPLay(mAutoPlay);
        }
    }

    @Keep
    public void setClickEnabled(boolean clickable) {
        mClickable = clickable;
        if (mMediaView != null) {
            mMediaView.setClickable(mClickable);
        }
        if (mAppnextMediaView != null) {
            mAppnextMediaView.setClickEnabled(mClickable);
        }
    }

    @Keep
    public void setMute(boolean mute) {
        mMute = mute;
        if (mAppnextMediaView != null) {
            mAppnextMediaView.setMute(mute);
        }
    }

    @Keep
    public boolean isAutoPlay() {
        return mAutoPlay;
    }

    /**
     * Each call builds a new AdMob media view, replaces every child and registers the new view
     * with the ad view. Ad view types other than app-install and content are ignored and leave the
     * current children and visibility unchanged.
     */
    @Keep
    public void setAdMobMediaView(@NonNull NativeAdView nativeAdView) {
        if (nativeAdView instanceof NativeAppInstallAdView) {
            final NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) nativeAdView;
            mGoogleMediaView = new com.google.android.gms.ads.formats.MediaView(getContext());
            removeAllViews();
            addView(mGoogleMediaView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            appInstallAdView.setMediaView(mGoogleMediaView);
        } else if (nativeAdView instanceof NativeContentAdView) {
            final NativeContentAdView contentAdView = (NativeContentAdView) nativeAdView;
            mGoogleMediaView = new com.google.android.gms.ads.formats.MediaView(getContext());
            removeAllViews();
            addView(mGoogleMediaView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            contentAdView.setMediaView(mGoogleMediaView);
        }
    }

    /**
     * Picks a branch by ad type. Visibility is set on every path, so the view does not stay
     * visible with a stale ad after a null or unknown one.
     */
    private void setNativeAdInner(AdStrategy ad) {
        if (ad == null) {
            setVisibility(GONE);
        } else {
            final Object originAd = ad.getOriginAd();
            if (originAd == null) {
                setVisibility(GONE);
            } else if (ad.getAdType() == AdTypes.AD_TYPE_FACEBOOK_NATIVE) {
                // Facebook native ad
                final NativeAd facebookAd = ad.getAdType() == AdTypes.AD_TYPE_FACEBOOK_NATIVE ? (NativeAd) originAd : null;
                if (facebookAd != null) {
                    // The Facebook view is created only for the first Facebook ad. Later ads
                    // rebind the same instance, put back if another network's view replaced it.
                    if (mMediaView == null) {
                        mMediaView = new com.facebook.ads.MediaView(getContext());
                        mMediaView.setAutoplay(mAutoPlay);
                        mMediaView.setFocusable(false);
                        mMediaView.setClickable(mClickable);
                    }
                    // Skips removing and re-adding when the view is already this layout's child,
                    // so a later Facebook ad keeps the same view in place.
                    if (mMediaView.getParent() != this) {
                        removeAllViews();
                        addView(mMediaView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    }
                    setVisibility(VISIBLE);
                    mMediaView.setNativeAd(facebookAd);
                } else {
                    setVisibility(GONE);
                }
            } else if (ad.getAdType() == AdTypes.AD_TYPE_APPNEXT_NATIVE) {
                // Appnext native ad
                final com.appnext.nativeads.NativeAd appnextAd = ad.getOriginAd();
                if (mAppnextMediaView == null) {
                    mAppnextMediaView = new MediaView(getContext());
                    mAppnextMediaView.setAutoPLay(mAutoPlay);
                    mAppnextMediaView.setClickEnabled(mClickable);
                    mAppnextMediaView.setMute(mMute);
                }
                if (mAppnextMediaView.getParent() != this) {
                    removeAllViews();
                    addView(mAppnextMediaView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                setVisibility(VISIBLE);
                // Here the ad receives the view, the reverse of the Facebook branch, where the
                // view receives the ad.
                appnextAd.setMediaView(mAppnextMediaView);
            } else {
                // Any type not handled above hides the view.
                setVisibility(GONE);
            }
        }
    }
}
