/*
 * Robolectric tests of the reminders shown when another app is installed or uninstalled. Each
 * package change is made in the shadow package manager and announced with the matching package
 * broadcast, after which a reminder activity may appear on top. The tests check that either the ad
 * layout or the no-ad layout shows, depending on remote config, and that the text starts with the
 * app's label. They also check that a second install reminder soon after the first is held back,
 * and that a removal marked as replacing gives none.
 */
package com.github.shadowsocks.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.github.shadowsocks.AppTestRule;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class InstallRemindTest {
    /** Time a package broadcast takes to reach the app. */
    private static final Duration BROADCAST = Duration.ofMillis(300);

    @Rule
    public final AppTestRule rule = new AppTestRule();

    @Test
    public void installThenUninstallShowTheirRemindersWithAd() {
        // The label set in install is what the reminder text must start with, followed by an
        // opening bracket.
        install("org.example.notes", "Notes");
        Activity install = Host.top();
        assertTrue(install instanceof InstallRemindActivity);
        View ads = install.findViewById(R.id.ads_layout);
        assertEquals(View.VISIBLE, ads.getVisibility());
        // Without the remote-config switch set, only the ad layout shows and the no-ad layout is
        // gone.
        assertEquals(View.GONE, install.findViewById(R.id.no_ads_layout).getVisibility());
        String hint = ((TextView) ads.findViewById(R.id.content)).getText().toString();
        assertTrue(hint, hint.startsWith("Notes (") && hint.contains("installed"));

        ads.findViewById(R.id.btn_close).performClick();
        // One step lets the close click finish the activity, leaving nothing on top.
        Host.step();
        assertNull(Host.top());

        // Right after the install reminder, uninstalling the same package still gets its own
        // reminder, with the same label.
        uninstall("org.example.notes");
        Activity uninstall = Host.top();
        assertTrue(uninstall instanceof UninstallRemindActivity);
        String text = ((TextView) uninstall.findViewById(R.id.ads_layout).findViewById(R.id.content)).getText().toString();
        assertTrue(text, text.startsWith("Notes (") && text.contains("uninstalled"));
    }

    @Test
    public void remindersKeepTheirGapAndSkipUpdates() {
        install("org.example.notes", "Notes");
        Host.top().finish();
        Host.step();

        install("org.example.maps", "Maps");
        // The second install, soon after the first, shows nothing, because reminders keep a gap
        // between them.
        assertNull(Host.top());

        // A removal with EXTRA_REPLACING set to true is how Android announces an update; no
        // reminder may follow it.
        Intent update = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.maps"))
                .putExtra(Intent.EXTRA_REPLACING, true);
        RuntimeEnvironment.getApplication().sendBroadcast(update);
        Host.run(BROADCAST);
        assertNull(Host.top());

        uninstall("org.example.maps");
        // A real uninstall shows its reminder even though an install reminder was shown moments
        // before.
        assertTrue(Host.top() instanceof UninstallRemindActivity);
    }

    @Test
    public void remoteConfigTurningTheAdOffShowsTheNoAdLayout() {
        // Set before the app is launched, so the disabled value is in place from the start.
        FirebaseRemoteConfig.setPublishedValues(Collections.singletonMap("AD_UNINSTALL_DIALOG_enable", "false"));
        Host.launch();

        install("org.example.notes", "Notes");
        Activity install = Host.top();
        assertTrue(install instanceof InstallRemindActivity);
        assertEquals(View.GONE, install.findViewById(R.id.ads_layout).getVisibility());
        View noAds = install.findViewById(R.id.no_ads_layout);
        assertEquals(View.VISIBLE, noAds.getVisibility());
        String hint = ((TextView) noAds.findViewById(R.id.content)).getText().toString();
        assertTrue(hint, hint.startsWith("Notes ("));
    }

    /**
     * Registers the package with a non-localized label so the reminder has a name to show, then
     * sends ACTION_PACKAGE_ADDED and allows BROADCAST for it to arrive.
     */
    private static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        Host.run(BROADCAST);
    }

    private static void uninstall(String packageName) {
        // Deletes the package before sending ACTION_PACKAGE_REMOVED, the order in which Android
        // reports a removal.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(packageName);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName)));
        Host.run(BROADCAST);
    }
}
