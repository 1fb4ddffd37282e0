// Stand-in for Firebase Analytics (Google's servers): sends nothing; keeps the last event, screen and each user property in memory.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Each call only overwrites in-memory fields under the instance lock; the context passed to
 * getInstance is not read.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private final Map<String, String> mUserProperties = new HashMap<>();
    private String mLastEvent;
    private Bundle mLastEventParams;
    private String mCurrentScreen;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        mLastEvent = name;
        mLastEventParams = params;
    }

    public synchronized void setUserProperty(String name, String value) {
        mUserProperties.put(name, value);
    }

    public synchronized void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        mCurrentScreen = screenName != null ? screenName : activity.getClass().getSimpleName();
    }
}
