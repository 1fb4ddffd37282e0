// Stand-in for Firebase Remote Config (Google's servers): the in-app defaults (the defaults XML or a map), and values that a fetch takes from what the console publishes (setPublishedValues, which only tests call; nothing is published otherwise) and activateFetched makes active over the defaults, kept in the app's storage for its next starts. One per process (Application).
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Active values are loaded from SharedPreferences when the instance is built; fetch copies the
 * published map into a pending set, and activateFetched swaps that set into the active map and
 * rewrites storage. Reads check active keys first, then defaults, under the defaults lock.
 */
public class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Map<String, String> sPublished = new HashMap<>();
    private static FirebaseRemoteConfig sInstance;

    private final Context mContext;
    private final Map<String, String> mDefaults = new HashMap<>();
    private final Map<String, String> mActive = new HashMap<>();
    private Map<String, String> mFetched;
    private FirebaseRemoteConfigSettings mSettings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(Context context) {
        mContext = context;
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            mActive.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("com.google.firebase.remoteconfig", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new FirebaseRemoteConfig(context);
        }
        return sInstance;
    }

    /** Test knob: the values the console publishes from now on (replacing earlier ones); an empty map publishes none. */
    public static void setPublishedValues(Map<String, String> values) {
        synchronized (sPublished) {
            sPublished.clear();
            sPublished.putAll(values);
        }
    }

    /**
     * Kept only; developer mode changes nothing about fetching here.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        mSettings = settings;
    }

    /** Reads {@code <defaultsMap><entry><key>..</key><value>..</value></entry>..</defaultsMap>}. */
    public void setDefaults(int resourceId) {
        Map<String, String> defaults = new HashMap<>();
        XmlResourceParser parser = mContext.getResources().getXml(resourceId);
        try {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null && value != null) {
                        defaults.put(key, value);
                    }
                    key = null;
                    value = null;
                }
            }
        } catch (Exception e) {
            Log.w("FirebaseRemoteConfig", "defaults resource not read, defaults unchanged", e);
            return;
        } finally {
            parser.close();
        }
        synchronized (mDefaults) {
            mDefaults.clear();
            mDefaults.putAll(defaults);
        }
    }

    public void setDefaults(Map<String, Object> defaults) {
        synchronized (mDefaults) {
            mDefaults.clear();
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                mDefaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    public Task<Void> fetch() {
        return fetch(0);
    }

    /**
     * cacheExpirationSeconds and the settings are ignored: each call copies the published values
     * at once, where Firebase throttles fetches and serves cached values until they expire.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        synchronized (sPublished) {
            synchronized (mDefaults) {
                mFetched = new HashMap<>(sPublished);
            }
        }
        return Tasks.forResult(null);
    }

    /** Returns false when no fetched values wait to be activated. */
    public boolean activateFetched() {
        synchronized (mDefaults) {
            if (mFetched == null) {
                return false;
            }
            mActive.clear();
            mActive.putAll(mFetched);
            mFetched = null;
            SharedPreferences.Editor editor = prefs().edit().clear();
            for (Map.Entry<String, String> entry : mActive.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.apply();
            return true;
        }
    }

    public String getString(String key) {
        synchronized (mDefaults) {
            String value = mActive.containsKey(key) ? mActive.get(key) : mDefaults.get(key);
            return value != null ? value : "";
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean getBoolean(String key) {
        return TRUE.matcher(getString(key).trim()).matches();
    }
}
