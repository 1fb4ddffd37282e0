/*
 * Implements every DcAdListener callback as a no-op, so subclasses override only the events they
 * need.
 */
package com.sydetec.ad;

public class SimpleAdListener implements DcAdListener {

  @Override
  public void onAdLoaded(DcNativeAd ad) {

  }

  @Override
  public void onAdLoadError(DcNativeAd ad, AdError error) {

  }

  @Override
  public void onAdClicked(DcNativeAd ad) {

  }
}
