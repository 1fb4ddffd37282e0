// Stand-in for AdMob's NativeAppInstallAd (ad service): headline, body, call to action and rating derived from the ad unit id; no icon.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class NativeAppInstallAd extends NativeAd {
    public NativeAppInstallAd(String adUnitId, AdListener adListener) {
        super(adUnitId, adListener);
    }

    public CharSequence getCallToAction() {
        return "Install " + getHeadline();
    }

    public Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return 3.0 + (getAdUnitId().hashCode() & 0x7fffffff) % 21 / 10.0;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
