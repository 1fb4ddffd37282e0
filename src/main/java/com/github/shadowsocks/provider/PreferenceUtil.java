/*
 * Opens a named SharedPreferences file in private mode, so only the calling app can access it.
 */
package com.github.shadowsocks.provider;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    public static SharedPreferences getSharedPreference(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
