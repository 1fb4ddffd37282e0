/*
 * Stores purchase flags for three plans and a running count of interstitial ad closes in the
 * "billing_prefs" shared preferences. Every accessor fetches the preferences again from the
 * application context, so the class needs no setup call but does need the application object to
 * exist. Setters use apply, so a new value is visible to later reads at once while the disk write
 * happens in the background.
 */
package com.github.shadowsocks.billing.config;

import android.content.SharedPreferences;

import com.github.shadowsocks.PrivateWifiApplication;
import com.github.shadowsocks.provider.PreferenceUtil;

public class BillingConfig {


    /**
     * Overwritten with the fetched preferences on every access.
     */
    private static SharedPreferences sPrefs;


    private static SharedPreferences initSharedPreferences() {
        sPrefs = PreferenceUtil.getSharedPreference(PrivateWifiApplication.app.getApplicationContext(), "billing_prefs");
        return sPrefs;
    }

    /**
     * 用户是否支付过课程
     */
    public static boolean hasBilled() {
        // True when any of the three plan flags is set.
        return isBillingMonthly() || isBillingYearly() || isBillingHalfYearly();
    }


    //用户是否支付过月度课程
    public static void setBillingMonthly(boolean isBillingMonthly) {
        initSharedPreferences().edit().putBoolean("billing_sku_monthly", isBillingMonthly).apply();
    }


    public static boolean isBillingMonthly() {
        return initSharedPreferences().getBoolean("billing_sku_monthly", false);
    }

    //用户是否支付过年度课程
    public static void setBillingYearly(boolean isBillingYearly) {
        initSharedPreferences().edit().putBoolean("billing_sku_yearly", isBillingYearly).apply();
    }


    public static boolean isBillingYearly() {
        return initSharedPreferences().getBoolean("billing_sku_yearly", false);
    }


    //用户是否支付过半年度课程
    public static void setBillingHalfYearly(boolean isBillingHalfYearly) {
        initSharedPreferences().edit().putBoolean("billing_sku_half_yearly", isBillingHalfYearly).apply();
    }


    public static boolean isBillingHalfYearly() {
        return initSharedPreferences().getBoolean("billing_sku_half_yearly", false);
    }


    public static long getCurInterstitialAdCloseNum(){
        // Defaults to 0; BillConfigHelper treats 0 as no closes yet.
        return initSharedPreferences().getLong("key_interstitial_ad_close_open_bill_gap",0);
    }

    public static void countCurInterstitialAdCloseNum(){
        // Reads, adds one and writes back: a stored 4 becomes 5.
        long count = getCurInterstitialAdCloseNum() + 1;
        initSharedPreferences().edit().putLong("key_interstitial_ad_close_open_bill_gap",count).apply();
    }

}
