/*
 * Reads facts about this app and the screen from system services. The version lookups share
 * getPackageInfo, which turns a lookup failure into null, and each caller maps that null to 0 or
 * null. The screen sizes share getDisplayMetrics, which fills a new DisplayMetrics from the
 * default display on each call.
 */
package com.sydetec.common.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class SystemUtils {

    /**
     * The installed versionCode of this app, or 0 when it can't be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    @Nullable
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Null both when the package info can't be read and when no versionName is declared.
        return info == null ? null : info.versionName;
    }

    public static int getScreenWidth(WindowManager windowManager) {
        // getMetrics reports the area available to the app, which can be smaller than the physical
        // screen when system bars take space. The values are in pixels and change with rotation.
        return getDisplayMetrics(windowManager).widthPixels;
    }

    public static int getScreenHeight(WindowManager windowManager) {
        return getDisplayMetrics(windowManager).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    @Nullable
    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags of 0 ask for the basic package info only, which is enough for the version
            // fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is printed and swallowed; callers see only the null result.
            e.printStackTrace();
            return null;
        }
    }
}
