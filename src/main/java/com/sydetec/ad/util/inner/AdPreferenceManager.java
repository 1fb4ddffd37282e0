/*
 * Wraps the app's default SharedPreferences, created lazily once from the application context, and
 * reads or writes the Google advertising ID and an ad config index, each defaulting to "". Every
 * accessor goes through initSharedPreferences, so no separate setup call is needed first.
 */
package com.sydetec.ad.util.inner;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

public class AdPreferenceManager {

    private static final String PREFERENCE_GOOGLE_AD_ID = "google_ad_id";
    private static final String PREFERENCE_CONFIG_INDEX = "ad_config_index";

    public static SharedPreferences sPrefs;

    private AdPreferenceManager() {
    }

    public static SharedPreferences initSharedPreferences(@NonNull Context context) {
        if (context == null)
            throw new RuntimeException("context must no be null");

        // The outer check skips the lock once initialized; the inner check stops two threads that
        // both saw null from creating the instance twice.
        if (sPrefs == null) {
            synchronized (AdPreferenceManager.class) {
                if (sPrefs == null) {
                    sPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                }
            }
        }
        return sPrefs;
    }

    public static void saveGoogleAdvertisingId(Context context, String id) {
        SharedPreferences prefs = initSharedPreferences(context);
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        prefs.edit().putString(PREFERENCE_GOOGLE_AD_ID, id).apply();
    }

    public static String getGoogleAdvertisingId(Context context) {
        return initSharedPreferences(context).getString(PREFERENCE_GOOGLE_AD_ID, "");
    }

    public static String getAdConfigIndex(@NonNull Context context) {
        return initSharedPreferences(context).getString(PREFERENCE_CONFIG_INDEX, "");
    }

}
