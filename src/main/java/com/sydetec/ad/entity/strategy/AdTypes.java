package com.sydetec.ad.entity.strategy;

/**
 * The ad type codes that {@link AdStrategy#getAdType()} returns.
 */
public interface AdTypes {
    /**
     * Nothing is loaded.
     */
    int AD_TYPE_NONE = -1;
    int AD_TYPE_FACEBOOK_NATIVE = 2;
    int AD_TYPE_ADMOB_APP_INSTALL = 4;
    int AD_TYPE_ADMOB_CONTENT = 5;
    int AD_TYPE_ADMOB_EXPRESS = 6;
    int AD_TYPE_ADMOB_BANNER = 7;
    int AD_TYPE_ADMOB_INTERSTITIAL = 8;
    int AD_TYPE_APPNEXT_NATIVE = 12;
}
