/*
 * Keeps a map from package name to label and formatted size. The constructor fills it once on a
 * background executor, and each install updates it. onReceive filters out updates, then records an
 * added app or takes a removed app's entry out of the map. Either case may start a reminder
 * activity in a new task, subject to the per-kind last-shown time read from InstallConfig. The
 * receiver takes a Context in its constructor, so it has to be created and registered in code.
 */
package com.github.shadowsocks.uninstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;

import com.sydetec.ad.util.inner.SingleExecutor;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * On an app installed or uninstalled (not an update), opens the install or uninstall reminder with
 * the app's "name" and "size", at most once per SHOW_GAP for each kind. An uninstalled app's label
 * and size are gone with it, so the installed apps' ones are kept from the start.
 */
public class InstallRemindReceiver extends BroadcastReceiver {
    /**
     * 30 minutes: 30 × 60 × 1000 = 1,800,000 ms.
     */
    private static final long SHOW_GAP = 30 * 60 * 1000L;

    /**
     * Concurrent because the executor thread fills it while onReceive reads and writes it on
     * another thread.
     */
    private final Map<String, String[]> mApps = new ConcurrentHashMap<>();

    public InstallRemindReceiver(final Context context) {
        // Listing every app and reading each APK's length takes time, so it runs off the caller's
        // thread. A removal that arrives before the scan reaches that app finds no entry and shows
        // nothing.
        SingleExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
                    remember(context, info);
                }
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a package URI there is nothing to look up. EXTRA_REPLACING marks the remove and
        // add halves of an update, which are neither installs nor uninstalls.
        if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        // For a package: URI, the scheme-specific part is the bare package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        long now = System.currentTimeMillis();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            String[] app;
            try {
                // Recorded even when no dialog follows, so a later uninstall of this app still has
                // its data.
                app = remember(context, context.getPackageManager().getApplicationInfo(packageName, 0));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return;
            }
            // For example, a last show 20 minutes ago gives 1,200,000 < 1,800,000, so no dialog
            // appears. The show time itself is not written here.
            if (now - InstallConfig.getLastInstallDialogShowTime() >= SHOW_GAP) {
                start(context, InstallRemindActivity.class, app);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            // remove both reads and drops the entry. An app missing from the map gives null, and
            // no dialog appears.
            String[] app = mApps.remove(packageName);
            if (app != null && now - InstallConfig.getLastUninstallDialogShowTime() >= SHOW_GAP) {
                start(context, UninstallRemindActivity.class, app);
            }
        }
    }

    private String[] remember(Context context, ApplicationInfo info) {
        PackageManager pm = context.getPackageManager();
        // Counts only the base APK's length. A null sourceDir counts as 0, and File.length gives 0
        // for a file it cannot read.
        long size = info.sourceDir == null ? 0 : new File(info.sourceDir).length();
        // Index 0 holds the label and index 1 the readable size, the order that start reads them
        // in.
        String[] app = {pm.getApplicationLabel(info).toString(), Formatter.formatFileSize(context, size)};
        mApps.put(info.packageName, app);
        return app;
    }

    private static void start(Context context, Class<?> activity, String[] app) {
        Intent intent = new Intent(context, activity);
        // The context here belongs to a receiver, not an activity, so the activity has to start in
        // a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("name", app[0]);
        intent.putExtra("size", app[1]);
        context.startActivity(intent);
    }
}
