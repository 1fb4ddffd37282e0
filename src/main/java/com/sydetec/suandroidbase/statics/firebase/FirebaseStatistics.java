/*
 * Sends events and screen names to Firebase Analytics. Every event overload ends in
 * onEvent(String, Bundle), which takes its context from SUApplication and drops the event when
 * that context is null.
 */
package com.sydetec.suandroidbase.statics.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sydetec.suandroidbase.SUApplication;

/**
 * Reports events and screens to Firebase Analytics. Nothing is reported before SUApplication.init.
 */
public class FirebaseStatistics {

    public static void onEvent(String event) {
        // A null Bundle logs the event with no parameters.
        onEvent(event, null);
    }

    public static void onEvent(String event, String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        onEvent(event, params);
    }

    public static void onEvent(String event, @Nullable Bundle params) {
        Context context = SUApplication.getAppContext();
        if (context != null) {
            FirebaseAnalytics.getInstance(context).logEvent(event, params);
        }
    }

    /**
     * Takes the activity as its context, so unlike onEvent it does not depend on
     * SUApplication.init.
     */
    public static void setCurrentScreen(Activity activity, @Nullable String screenName) {
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screenName, null);
    }
}
