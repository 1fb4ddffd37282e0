/*
 * Tests NetworkProtectService, which reacts to CONNECTIVITY_ACTION broadcasts, and home's offer to
 * turn network protect on. joinWifi fakes a connected Wi-Fi network through the shadow WifiManager
 * and ConnectivityManager before each broadcast. The service's answer is read from the top
 * activity, the posted notification, the stored Wi-Fi name and whether TimerService is running.
 */
package com.github.shadowsocks.protect;

import static com.github.shadowsocks.AppTestRule.notInFront;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.github.shadowsocks.AppTestRule;
import com.github.shadowsocks.bg.TimerService;
import com.github.shadowsocks.config.VpnConfig;
import com.github.shadowsocks.home.HomeActivity;
import com.github.shadowsocks.manager.ConnectStateManager;
import com.github.shadowsocks.protect.activity.NetworkProtectDialogActivity;
import com.github.shadowsocks.protect.activity.ProtectFloatActivity;
import com.github.shadowsocks.protect.config.AppProtectConfig;
import com.github.shadowsocks.protect.service.NetworkProtectService;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class NetworkProtectTest {
    @Rule
    public final AppTestRule rule = new AppTestRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newWifiNotifiesAndOpensFloatPageOnce() {
        // Network protect is switched on and the app is put out of front before the service
        // starts, the conditions under which a new network opens the float page.
        AppProtectConfig.Companion.setOpenNetProtect(true);
        notInFront(app);
        NetworkProtectService.Companion.start(app);
        Host.step();

        joinWifi("CafeNet");
        Activity page = Host.top();
        assertTrue(page instanceof ProtectFloatActivity);
        assertEquals("com.wifi.vpn.privacy.action.protect.float.network.protect", page.getIntent().getAction());
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(113));
        // The stored name carries quotes around the SSID, the form in which the name is read back
        // from WifiInfo.
        assertEquals("\"CafeNet\"", AppProtectConfig.Companion.getCurWifiName());

        // A second broadcast on the same network leaves the very same page on top, so the float
        // page is opened only once per network.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.step();
        assertSame(page, Host.top());
    }

    @Test
    public void networkLostWhileConnectedClosesTimer() {
        // With the state at 2, a one-hour timer starting from zero is running before the network
        // is joined.
        ConnectStateManager.connectState = 2;
        TimerService.startTimer(app, 0, 3600000);
        NetworkProtectService.Companion.start(app);
        joinWifi("CafeNet");
        assertNotNull(Host.service(TimerService.class));

        // A null active network followed by the broadcast counts as the network lost. It stops
        // TimerService and clears the stored Wi-Fi name to an empty string.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.step();
        assertNull(Host.service(TimerService.class));
        assertEquals("", AppProtectConfig.Companion.getCurWifiName());
    }

    @Test
    public void homeOffersNetworkProtectOnceWithinTheGap() {
        Host.start(new Intent(app, HomeActivity.class));
        // Two seconds of host time after home starts bring up the offer. It is already marked as
        // shown at that point, so it is not offered again within the gap.
        Host.run(Duration.ofMillis(2000));
        assertTrue(Host.top() instanceof NetworkProtectDialogActivity);
        assertFalse(VpnConfig.Companion.showNetworkProtectDialogEnable());

        // Submitting returns to home with network protect turned on.
        Host.top().findViewById(R.id.btn_submit).performClick();
        Host.step();
        assertTrue(Host.top() instanceof HomeActivity);
        assertTrue(AppProtectConfig.Companion.isOpenNetProtect());
    }

    private void joinWifi(String ssid) {
        // Both the Wi-Fi connection info and the active network are set to a connected Wi-Fi
        // network before the broadcast, and the step lets the receiver run.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.step();
    }
}
