/*
 * Stores in private SharedPreferences the times at which the install and uninstall reminder
 * screens were last shown. Each save writes the current wall-clock time in milliseconds, and each
 * read returns 0 if that time was never saved.
 */
package com.github.shadowsocks.uninstall;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydetec.suandroidbase.component.BaseSUApplication;

public class InstallConfig {

    private static SharedPreferences sPrefs;

    /**
     * Opens the preferences file on the first call and reuses the cached instance afterwards, so
     * the application context must be available by then.
     */
    private static SharedPreferences initSharedPreferences() {
        if (sPrefs == null) {
            sPrefs = BaseSUApplication.getAppContext().getSharedPreferences("widget_module_prefs", Context.MODE_PRIVATE);
        }
        return sPrefs;
    }

    public static void saveLastUninstallDialogShowTime() {
        SharedPreferences.Editor editor = InstallConfig.initSharedPreferences().edit();
        editor.putLong("last_uninstall_dialog_show_time", System.currentTimeMillis());
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after this sees the new time.
        editor.apply();
    }

    public static long getLastUninstallDialogShowTime() {
        return InstallConfig.initSharedPreferences().getLong("last_uninstall_dialog_show_time", 0L);
    }

    public static long getLastInstallDialogShowTime() {
        return InstallConfig.initSharedPreferences().getLong("last_install_dialog_show_time", 0L);
    }

    public static void saveLastInstallDialogShowTime() {
        SharedPreferences.Editor editor = InstallConfig.initSharedPreferences().edit();
        editor.putLong("last_install_dialog_show_time", System.currentTimeMillis());
        editor.apply();
    }
}
