/*
 * Tests ProtectFloatActivity, opened by either of its two actions: the app-protect action or the
 * network-protect action. The page connects by itself, and once closed it no longer follows the UI
 * timer. A refused VPN consent closes it, and with no free time and no rewarded ads left it offers
 * an upgrade. Its setting link leads back into the app. Waits on real background work use
 * AppProtectTest.waitUntil, while waits bounded by host time use AppTestRule.runUntil.
 */
package com.github.shadowsocks.protect;

import static com.github.shadowsocks.AppTestRule.runUntil;
import static com.github.shadowsocks.protect.AppProtectTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.github.shadowsocks.AppTestRule;
import com.github.shadowsocks.billing.NewBillingActivity;
import com.github.shadowsocks.bg.TimerService;
import com.github.shadowsocks.config.VpnConfig;
import com.github.shadowsocks.home.HomeActivity;
import com.github.shadowsocks.manager.ConnectStateManager;
import com.github.shadowsocks.protect.activity.AppProtectDialogActivity;
import com.github.shadowsocks.protect.activity.ProtectFloatActivity;
import com.github.shadowsocks.protect.dialog.OrderUpgradeDialog;
import com.github.shadowsocks.timer.UITimerHelper;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ProtectFloatTest {
    private static final String APP = "com.wifi.vpn.privacy.action.protect.float.app.protect";
    private static final String NETWORK = "com.wifi.vpn.privacy.action.protect.float.network.protect";

    @Rule
    public final AppTestRule rule = new AppTestRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void floatPageConnectsOnItsOwn() {
        // The page connects without any click: the hint turns to the VPN-on text, the state
        // reaches 2 and TimerService runs.
        Activity page = open(APP);
        assertEquals(app.getString(R.string.protect_float_app), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        TextView hint = page.findViewById(R.id.tv_connect_hint);
        waitUntil(() -> hint.getText().toString().equals(app.getString(R.string.home_vpn_on)));
        assertEquals(2, ConnectStateManager.connectState);
        assertNotNull(Host.service(TimerService.class));
    }

    @Test
    public void closedFloatPageIsNoLongerUpdatedByTheTimer() {
        Activity page = open(APP);
        // The time view is kept before the page is closed, so its text can still be read after the
        // activity is destroyed.
        TextView time = page.findViewById(R.id.tv_used_time_big);
        waitUntil(() -> ConnectStateManager.connectState == 2);
        Host.run(Duration.ofMillis(2000));
        page.findViewById(R.id.fl_close).performClick();
        Host.step();
        assertTrue(page.isDestroyed());

        String shown = time.getText().toString();
        // Restarting the UI timer and running 3 s of host time leaves the closed page's text as it
        // was, so the page no longer receives timer updates.
        UITimerHelper.get().startTimer();
        Host.run(Duration.ofMillis(3000));
        assertEquals(shown, time.getText().toString());
    }

    @Test
    public void refusedVpnConsentClosesFloatPage() {
        // The VPN consent prompt is answered with RESULT_CANCELED, so the page leaves the top
        // without the state reaching 2.
        Host.vpnConsent(Activity.RESULT_CANCELED);
        open(APP);
        waitUntil(() -> !(Host.top() instanceof ProtectFloatActivity));
        assertNotEquals(2, ConnectStateManager.connectState);
    }

    @Test
    public void outOfTimeAndRewardsShowsOrderUpgradeLeadingToBilling() {
        // Out of free time with five ads counted, the same count at which ExtendTest finds extend
        // no longer offered, the network page shows OrderUpgradeDialog within 3 s instead of
        // connecting.
        VpnConfig.Companion.setUseOutFreeTime(true);
        for (int i = 0; i < 5; i++) {
            VpnConfig.Companion.countHasReqAds();
        }
        open(NETWORK);
        Host.run(Duration.ofMillis(3000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OrderUpgradeDialog && dialog.isShowing());
        assertNotEquals(2, ConnectStateManager.connectState);

        dialog.findViewById(R.id.btn_upgrade).performClick();
        runUntil(Duration.ofSeconds(10), () -> Host.top() instanceof NewBillingActivity);
    }

    @Test
    public void settingLinksLeadBackIntoTheApp() {
        Activity page = open(NETWORK);
        waitUntil(() -> ConnectStateManager.connectState == 2);
        // From the network page, the setting link opens home with the drawer open at the start
        // edge. The app page's link opens the app-protect dialog.
        page.findViewById(R.id.tv_setting).performClick();
        runUntil(Duration.ofSeconds(10), () -> Host.top() instanceof HomeActivity);
        assertTrue(((DrawerLayout) Host.top().findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        page = open(APP);
        Host.run(Duration.ofMillis(1000));
        page.findViewById(R.id.tv_setting).performClick();
        runUntil(Duration.ofSeconds(10), () -> Host.top() instanceof AppProtectDialogActivity);
    }

    private Activity open(String action) {
        // setPackage keeps the implicit action resolving inside this app, and
        // FLAG_ACTIVITY_NEW_TASK lets it start as from outside an activity, as the app starts
        // these pages.
        Activity page = Host.start(new Intent(action).setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(page instanceof ProtectFloatActivity);
        return page;
    }
}
