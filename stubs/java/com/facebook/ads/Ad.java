// Stand-in for Facebook Audience Network's Ad (ad service): what every ad answers.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void loadAd();

    void destroy();
}
