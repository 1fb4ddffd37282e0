/*
 * Persists flags and a timestamp in the "outer_dialog_prefs" preference file to track which outer
 * prompts have already been shown. Every accessor re-fetches the preferences through
 * initSharedPreferences and writes the result into the shared static field before using it. The 5,
 * 10 and 20 minute flags are written with commit(); the other keys are written with apply().
 * isShowAutoConnectDialog reads the auto-connect flag and last-shown time and, when it decides to
 * show, records the current time itself.
 */
package com.github.shadowsocks.outerextend;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.github.shadowsocks.PrivateWifiApplication;
import com.github.shadowsocks.config.RemoteConfig;
import com.github.shadowsocks.config.VpnConfig;
import com.github.shadowsocks.provider.PreferenceUtil;
import com.sydetec.common.android.ActivityUtils;

/**
 * Outer Open App config
 */

public class OuterDialogConfig {
    /**
     * Overwritten on every initSharedPreferences call, so it holds the most recently fetched
     * instance rather than acting as a lazy cache.
     */
    private static SharedPreferences sPrefs = null;

    private static SharedPreferences initSharedPreferences() {
        sPrefs = PreferenceUtil.getSharedPreference(PrivateWifiApplication.app.getDeviceContext(),
                "outer_dialog_prefs");
        return sPrefs;
    }

    public static boolean hasShow5MinsDialog() {
        SharedPreferences sharedPreferences = initSharedPreferences();
        // An unset key reads as false, so each timed dialog counts as not yet shown until its
        // setter stores true.
        boolean hasShowDialog = sharedPreferences.getBoolean("has_show_5_mins_dialog", false);
        return hasShowDialog;
    }

    public static void setHasShow5MinsDialog(boolean isHasShow) {
        SharedPreferences sharedPreferences = initSharedPreferences();
        // commit() writes synchronously, so a read that follows straight after sees the stored
        // value.
        sharedPreferences.edit().putBoolean("has_show_5_mins_dialog", isHasShow).commit();
    }

    public static boolean hasShow10MinsDialog() {
        SharedPreferences sharedPreferences = initSharedPreferences();
        boolean hasShowDialog = sharedPreferences.getBoolean("has_show_10_mins_dialog", false);
        return hasShowDialog;
    }

    public static void setHasShow10MinsDialog(boolean isHasShow) {
        SharedPreferences sharedPreferences = initSharedPreferences();
        sharedPreferences.edit().putBoolean("has_show_10_mins_dialog", isHasShow).commit();
    }

    public static boolean hasShow20MinsDialog() {
        SharedPreferences sharedPreferences = initSharedPreferences();
        boolean hasShowDialog = sharedPreferences.getBoolean("has_show_20_mins_dialog", false);
        return hasShowDialog;
    }

    public static void setHasShow20MinsDialog(boolean isHasShow) {
        SharedPreferences sharedPreferences = initSharedPreferences();
        sharedPreferences.edit().putBoolean("has_show_20_mins_dialog", isHasShow).commit();
    }

    /**
     * Clears all three timed flags, which lets the 5, 10 and 20 minute checks in
     * OuterDialogManager pass again.
     */
    public static void resetHasShowDialog() {
        setHasShow20MinsDialog(false);
        setHasShow10MinsDialog(false);
        setHasShow5MinsDialog(false);
    }

    public static boolean isCurHasShowExtendDialog() {
        SharedPreferences sharedPreferences = initSharedPreferences();
        return sharedPreferences.getBoolean("key_has_show_extend_dialog", false);
    }

    public static void setCurHasShowExtendDialog(boolean isHasShow) {
        SharedPreferences sharedPreferences = initSharedPreferences();
        // apply() writes asynchronously, but the in-memory preferences already reflect the new
        // value for later reads in this process.
        sharedPreferences.edit().putBoolean("key_has_show_extend_dialog", isHasShow).apply();
    }

    public static void setShowAutoConnectDialogTime(long showTime) {
        SharedPreferences sharedPreferences = initSharedPreferences();
        sharedPreferences.edit().putLong("key_last_show_auto_connect_dialog_time", showTime).apply();
    }

    public static long getShowAutoConnectDialogTime() {
        SharedPreferences sharedPreferences = initSharedPreferences();
        // A result of 0 means no show time has been recorded, and isShowAutoConnectDialog treats
        // it that way.
        return sharedPreferences.getLong("key_last_show_auto_connect_dialog_time", 0L);
    }

    public static void setHasShowAutoConnectDialog(boolean isHas) {
        SharedPreferences sharedPreferences = initSharedPreferences();
        sharedPreferences.edit().putBoolean("key_last_has_show_auto_connect_dialog", isHas).apply();
    }

    public static boolean getHasShowAutoConnectDialog() {
        SharedPreferences sharedPreferences = initSharedPreferences();
        // Defaults to true, so a device that never stored this key takes the timed-gap branch of
        // isShowAutoConnectDialog, not the unconditional one.
        return sharedPreferences.getBoolean("key_last_has_show_auto_connect_dialog", true);
    }

    /*
     * 是否显示拨号挽回对话框
     * */
    public static boolean isShowAutoConnectDialog() {
        /**
         * 判断条件:
         * 1.没有链接VPN
         * 2.当前前台应用不是本应用
         * 3.线上配置打开
         * 4.上一次弹过的话且距上次弹窗时间超过了线上配置的时间
         * 5.上一次没弹过，直接弹
         * */
        if (!VpnConfig.Companion.isConnectVpn()
                && (!TextUtils.equals(ActivityUtils.getTopAppProcess(PrivateWifiApplication.getAppContext(), false), PrivateWifiApplication.Companion.getApp().getDeviceContext().getPackageName()))
                && RemoteConfig.Companion.getAutoConnectDialogEnable()) {
            // A stored false skips the gap check entirely, and this method never changes the flag
            // itself.
            boolean isHas = OuterDialogConfig.getHasShowAutoConnectDialog();
            if (isHas) {
                long onlineTime = RemoteConfig.Companion.getAutoConnectDialogShowGap();
                // The remote gap is in seconds, and 0 falls back to 1800 seconds; for example, a
                // gap of 1800 needs more than 1,800,000 ms since the last show.
                onlineTime = (onlineTime == 0L) ? 30 * 60 : onlineTime;
                long lastTime = OuterDialogConfig.getShowAutoConnectDialogTime();
                // With no recorded time, the dialog shows at once, and storing now starts the gap
                // window for the next call.
                if (lastTime == 0) {
                    OuterDialogConfig.setShowAutoConnectDialogTime(System.currentTimeMillis());
                    return true;
                } else if ((System.currentTimeMillis() - lastTime) > (1000 * onlineTime)) {
                    OuterDialogConfig.setShowAutoConnectDialogTime(System.currentTimeMillis());
                    return true;
                }
            } else {
                return true;
            }
        }
        // Reached when VPN is connected, this app is in the foreground, the remote switch is off,
        // or the gap has not yet elapsed.
        return false;
    }
}
