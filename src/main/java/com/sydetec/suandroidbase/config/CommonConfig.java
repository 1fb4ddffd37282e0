/*
 * Persists the app's current and previous version code and name in a private SharedPreferences
 * file named base_common_config. Every accessor goes through initSharedPreferences, which needs
 * BaseSUApplication to supply an app context and opens the file on first use. Writes use apply, so
 * the new value is visible to readers at once and reaches disk in the background.
 */
package com.sydetec.suandroidbase.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.common.base.Preconditions;
import com.sydetec.suandroidbase.component.BaseSUApplication;

/**
 * 公共配置
 */
public class CommonConfig {
    /**
     * Cached on first use and shared by every static method for the life of the process.
     */
    private static SharedPreferences sPrefs;

    private static SharedPreferences initSharedPreferences() {
        Context context = BaseSUApplication.getAppContext();
        // Throws a NullPointerException with this message when getAppContext returns null, before
        // any read or write happens.
        Preconditions.checkNotNull(context, "application must extends BaseSUApplication");

        if (sPrefs == null) {
            sPrefs = context.getSharedPreferences("base_common_config", Context.MODE_PRIVATE);
        }
        return sPrefs;
    }

    public static void setAppVersionCode(int code) {
        SharedPreferences prefs = initSharedPreferences();
        prefs.edit().putInt("app_version_code", code).apply();
    }


    public static void setLastAppVersionCode(int code) {
        SharedPreferences prefs = initSharedPreferences();
        prefs.edit().putInt("last_app_version_code", code).apply();
    }

    public static int getAppVersionCode(int defaultCode) {
        SharedPreferences prefs = initSharedPreferences();
        // Returns defaultCode when no code has been stored yet.
        return prefs.getInt("app_version_code", defaultCode);
    }


    /**
     * 空的版本名不会被保存
     */
    public static void setAppVersionName(String vName) {
        // TextUtils.isEmpty treats null like "", so a null name is skipped as well.
        if (!TextUtils.isEmpty(vName)) {
            SharedPreferences prefs = initSharedPreferences();
            prefs.edit().putString("app_version_name", vName).apply();
        }
    }

    /**
     * 空的版本名不会被保存
     */
    public static void setLastAppVersionName(String vName) {
        if (!TextUtils.isEmpty(vName)) {
            SharedPreferences prefs = initSharedPreferences();
            prefs.edit().putString("last_app_version_name", vName).apply();
        }
    }


    public static String getAppVersionName() {
        SharedPreferences prefs = initSharedPreferences();
        // Returns "" when no name was ever saved; since empty names are never stored, "" always
        // means nothing is stored.
        return prefs.getString("app_version_name", "");
    }
}
