/*
 * Robolectric tests that drive the VPN switch on home and check the results. They read the numeric
 * connect-state codes heard by the listener, the hint text, the sticky notification title and the
 * page shown afterwards. Each test goes through clickSwitch, which starts home and registers the
 * listener, so heard collects every code in order from that click on. Failure cases point the
 * backend at a temporary copy of its data folder with one file overwritten. They can also slow the
 * connect through TunnelService.connectDelayMillis or refuse it through the VPN consent result.
 */
package com.github.shadowsocks.component;

import static com.github.shadowsocks.AppTestRule.hasText;
import static com.github.shadowsocks.AppTestRule.runUntil;
import static com.github.shadowsocks.AppTestRule.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.widget.TextView;

import com.github.shadowsocks.AppTestRule;
import com.github.shadowsocks.PrivateWifiApplication;
import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.bg.TimerService;
import com.github.shadowsocks.bg.TunnelService;
import com.github.shadowsocks.billing.NewBillingActivity;
import com.github.shadowsocks.config.LocalVpnConfig;
import com.github.shadowsocks.home.HomeActivity;
import com.github.shadowsocks.manager.ConnectStateManager;
import com.github.shadowsocks.net.model.onlineconfig.Proxy;
import com.github.shadowsocks.notification.StickyNotificationService;
import com.github.shadowsocks.result.ResultActivity;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

/** Connect, disconnect and connect failure from the home switch, through ConnectService and the tunnel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectServiceTest {
    /**
     * The proxy address the app starts with; tests check the saved config returns to it after a
     * connect or a failed retry.
     */
    private static final String BUILT_IN_IP = "203.0.113.10";

    @Rule
    public final AppTestRule rule = new AppTestRule();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every connect-state code the listener hears, in order; the method reference adds each
     * callback's int value.
     */
    private final List<Integer> heard = new ArrayList<>();
    private final ConnectStateManager.IVpnConnectStateListener listener = heard::add;
    /**
     * Captured when the test instance is created, so useBackendData copies from this folder even
     * after it repoints the property.
     */
    private final String backendData = System.getProperty("backend.data");
    private HomeActivity home;
    private Path data;

    @Test
    public void switchConnectsAndShowsTheResultPage() {
        clickSwitch();
        runUntil(() -> Host.top() instanceof ResultActivity);

        // Exactly two state changes are heard for a single successful connect, in this order.
        assertEquals(Arrays.asList(1, 2), heard);
        assertEquals(app.getString(R.string.home_vpn_on), hint());
        assertEquals(app.getString(R.string.notification_connect_on_content_title), stickyTitle());
        // The timer service is running once the connect has finished.
        assertTrue(Host.service(TimerService.class) != null);
        // a free user's proxy goes back to the built-in one once connected
        assertEquals(BUILT_IN_IP, LocalVpnConfig.Companion.getVpnConfig().ip);

        Activity result = Host.top();
        // result_type 1 here, against 0 after the disconnect in the next test, tells the two uses
        // of the result page apart.
        assertEquals(1, result.getIntent().getIntExtra("result_type", -1));
        // Waits until the result page's ad view shows text.
        runUntil(() -> hasText(result.findViewById(R.id.ad_view)));
        Host.back();
        runUntil(() -> Host.top() == home);
    }

    @Test
    public void switchWhileConnectedDisconnects() {
        clickSwitch();
        runUntil(() -> Host.top() instanceof ResultActivity);
        Host.back();
        runUntil(() -> Host.top() == home);
        // back while connected leaves the app running behind; the launcher brings it back
        Host.back();
        // Nothing on screen after the second back shows home left the foreground; launch returning
        // the same instance shows it was not recreated.
        assertTrue(Host.onScreen().isEmpty());
        assertEquals(home, Host.launch());
        // Cleared so that only the codes of the disconnect are compared below.
        heard.clear();

        home.findViewById(R.id.btn_vpn_switch).performClick();
        runUntil(() -> Host.top() instanceof ResultActivity);

        assertEquals(Arrays.asList(3, 4), heard);
        assertEquals(4, ConnectStateManager.connectState);
        assertEquals(app.getString(R.string.home_vpn_off), hint());
        assertEquals(app.getString(R.string.notification_connect_off_content_title), stickyTitle());
        assertEquals(0, Host.top().getIntent().getIntExtra("result_type", -1));
    }

    @Test
    public void switchOutsideVpnModeStartsTheTunnel() {
        // VPN mode off before the click sends the connect down the other path; only the first code
        // heard is checked.
        BaseService.usingVpnMode = false;
        clickSwitch();
        runUntil(() -> !heard.isEmpty());
        assertEquals(1, (int) heard.get(0));
    }

    @Test
    public void refusedConsentLeavesTheTunnelAlone() {
        // The VPN consent answers cancelled, so no connect starts: no code is heard, no profile is
        // set, and the switch stays enabled.
        Host.vpnConsent(Activity.RESULT_CANCELED);
        clickSwitch();
        // Half a second of run time gives any late state change a chance to appear before the
        // empty checks.
        Host.run(Duration.ofMillis(500));

        assertTrue(heard.isEmpty());
        assertNull(PrivateWifiApplication.getApp().getCurrentProfile());
        assertEquals(app.getString(R.string.home_vpn_off), hint());
        assertTrue(home.findViewById(R.id.btn_vpn_switch).isEnabled());
    }

    @Test
    public void failedProbeRetriesWithAFetchedServerThenGivesUp() throws IOException {
        // Every probe answers 503, so the connect and the retry with a fetched server both fail,
        // and the billing page follows.
        useBackendData("generate_204.status", "503");
        clickSwitch();
        runUntil(() -> Host.top() instanceof NewBillingActivity);

        // The last profile tried is the server fetched from the backend data, not the built-in
        // one.
        assertEquals("198.51.100.11", PrivateWifiApplication.getApp().getCurrentProfile().host);
        // Four codes in this order; noServerFromTheBackendGivesUpAtOnce hears the same list
        // without its second code, because no server was fetched to retry with.
        assertEquals(Arrays.asList(1, 1, 6, 4), heard);
        // the proxy from before the fetch is back
        assertEquals(BUILT_IN_IP, LocalVpnConfig.Companion.getVpnConfig().ip);
        assertEquals(app.getString(R.string.home_vpn_off), hint());
    }

    @Test
    public void connectTimeoutForceClosesAndConnectsWithAnotherServer() {
        Proxy saved = new Proxy();
        saved.ip = "198.51.100.11";
        saved.port = "8388";
        saved.pass = "replacement-pass-1";
        saved.method = "aes-256-cfb";
        LocalVpnConfig.Companion.saveVpnConfig(saved);
        // Each connect now takes five seconds, long enough for the test to wait out a connect
        // timeout.
        TunnelService.connectDelayMillis = 5000;
        clickSwitch();
        Host.run(Duration.ofMillis(2900));
        // 2.9 s in, the state is still 1, so no timeout has acted yet.
        assertEquals(1, ConnectStateManager.connectState);

        runUntil(() -> ConnectStateManager.connectState == 5);
        // Once state 5 is reached the delay drops to 0, so the retry connects at once and the
        // result page follows.
        TunnelService.connectDelayMillis = 0;
        runUntil(() -> Host.top() instanceof ResultActivity);

        // changeserver: the backend picks another server than the one that failed
        assertEquals("198.51.100.12", PrivateWifiApplication.getApp().getCurrentProfile().host);
        assertEquals(Arrays.asList(1, 1, 2), heard);
        assertEquals(app.getString(R.string.home_vpn_on), hint());
    }

    @Test
    public void forcedCloseBeforeTheTimerEndsLeavesTheRetryItsOwnTime() {
        TunnelService.connectDelayMillis = 2500;
        clickSwitch();
        Host.run(Duration.ofMillis(500));
        // Force-closed 0.5 s into a 2.5 s connect; the retry still succeeds, so its connect is
        // timed afresh rather than against the first attempt's timer.
        PrivateWifiApplication.getApp().forceCloseService();
        runUntil(() -> Host.top() instanceof ResultActivity || Host.top() instanceof NewBillingActivity);

        assertTrue(Host.top() instanceof ResultActivity);
        assertEquals(Arrays.asList(1, 1, 2), heard);
    }

    @Test
    public void noServerFromTheBackendGivesUpAtOnce() throws IOException {
        useBackendData("generate_204.status", "503");
        // An empty proxies list means the backend offers no server, so there is no retry and the
        // built-in host stays the current profile.
        Files.write(data.resolve("servers.json"), "{\"proxies\": []}".getBytes(StandardCharsets.UTF_8));
        clickSwitch();
        runUntil(() -> Host.top() instanceof NewBillingActivity);

        assertEquals(Arrays.asList(1, 6, 4), heard);
        assertEquals(BUILT_IN_IP, PrivateWifiApplication.getApp().getCurrentProfile().host);
        assertEquals(BUILT_IN_IP, LocalVpnConfig.Companion.getVpnConfig().ip);
    }

    /** Home as the user finds it (its network-protect prompt closed), then a click on the switch. */
    private void clickSwitch() {
        home = startHome();
        assertEquals(home, Host.top());
        // Added after home starts and before the click, so heard holds only the codes this click
        // causes.
        ConnectStateManager.Companion.getInstance().addVpnConnectStateListener(listener);
        home.findViewById(R.id.btn_vpn_switch).performClick();
    }

    /** A copy of the backend's data folder with one file written, served from now on. */
    private void useBackendData(String name, String content) throws IOException {
        // Copies every file of the folder named by backendData into the temporary folder, then
        // writes name over or beside them. Finally it repoints backend.data at the copy, leaving
        // the original folder unchanged.
        data = folder.getRoot().toPath();
        for (File file : new File(backendData).listFiles()) {
            Files.copy(file.toPath(), data.resolve(file.getName()));
        }
        Files.write(data.resolve(name), content.getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", data.toString());
    }

    private String hint() {
        // The hint under the switch, compared with home_vpn_on and home_vpn_off.
        return ((TextView) home.findViewById(R.id.tv_connect_hint)).getText().toString();
    }

    private static String stickyTitle() {
        // Reads the title of the last foreground notification posted by the running
        // StickyNotificationService.
        Notification notification = shadowOf(Host.service(StickyNotificationService.class)).getLastForegroundNotification();
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }
}
