package com.sydetec.ad.entity.strategy;

import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.View;

import com.sydetec.ad.inner.AdCallback;

import java.util.List;

/**
 * The class in this package is the strategy of ads show.
 * eg: the strategy of show adChoiceIcons in Facebook or Admob.
 */
public interface AdStrategy extends Ad, AdTypes {

    /**
     * Callbacks for this ad go to this listener. AbsChainAdLoader sets it before calling loadAd,
     * so a result reported during loadAd itself still reaches the loader. Loaded, error and click
     * events all pass through it, and the loader then decides whether to keep a result, hand it to
     * the next loader, cache it or destroy it.
     */
    void setAdListener(final AdCallback listener);

    /**
     * Sets the cache flag of this ad.
     */
    void setCacheEnable(boolean cacheEnable);

    /**
     * Returns the cache flag of this ad.
     */
    boolean cacheEnable();

    /**
     * @return <code> Object AdObject</code> if ad is loaded
     */
    @Keep
    <T> T getOriginAd();

    /**
     * Registers a view to track for impressions and clicks.
     */
    void registerViewForInteraction(final View view);

    /**
     * Registers a view to track for impressions and clicks.
     */
    void registerViewForInteraction(final View view, final List<View> clickableViews);

    /**
     * Unregisters a view from tracking impressions and clicks
     */
    void unregisterView();

    /**
     * Returns The net platform's name
     */
    String getAdSource();

    /**
     * Returns The ad's unique ID.
     */
    @Nullable
    String getId();

    /**
     * Returns The title of the advertisement.
     */
    String getAdTitle();

    /**
     * Returns The subtitle of the advertisement.
     */
    String getAdSubtitle();

    /**
     * Returns The longer description text of the advertisement.
     */
    String getAdBody();

    /**
     * Returns The social context for the advertisement.
     * This will be text that will add credibility to the advertisement
     * such as "20 of your friends have already installed this app."
     */
    String getAdSocialContext();

    /**
     * Returns The text that the developer wants on the button in their app
     * eg: "Download".
     */
    String getAdCallToAction();

    /**
     * Returns the star rating for the ad.
     */
    float getAdStarRating();

    /**
     * Returns the ad Type.
     */
    int getAdType();

    /**
     * return a View shows AdChoice info
     */
    View getAdChoicesView();

    /**
     * return icon image url
     */
    @Nullable
    String getAdIconUrl();

    /**
     * return cover image url
     */
    @Nullable
    String getAdCoverImageUrl();

    /**
     * return drawable which contains AD resource
     */
    @Nullable
    Drawable getAdIconDrawable();

    /**
     *  return drawable which contains AD resource
     */
    @Nullable
    Drawable getAdCoverDrawable();

    /**
     * Returns true if this object is a MediaView object, otherwise it will return false if this is only an ImageView.
     */
    boolean isMediaViewAd();

}
