// Stand-in for Facebook Audience Network's AdListener (ad service): the callbacks of an ad load and its clicks.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
