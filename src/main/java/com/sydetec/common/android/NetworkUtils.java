/*
 * Answers connectivity questions from the active network that ConnectivityManager reports: any
 * connection, Wi-Fi only, or mobile data only. Each check returns false when the service is
 * unavailable, when there is no active network, or when that network is not connected.
 */
package com.sydetec.common.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;

public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only the active network's type is compared, so an active ethernet or VPN network makes
        // both this and isMobileNetworkConnected false while isNetworkConnected is true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    @Nullable
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; that null flows through as "no network" rather than
        // throwing.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
