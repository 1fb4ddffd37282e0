/*
 * Robolectric tests of the free user's daily allowance, driven through Host and the TimerConfig
 * and VpnConfig stores. Used time grows in whole seconds while connected and stops on disconnect.
 * Reminder dialogs come only when the timer service is told the app is not in front. The reset
 * waits until the backend's timestamp agrees a new day began. setUp marks today's reset as done,
 * and connect and backToHome are shared steps that wait for the result page and for home.
 * ConnectStateManager.connectState is read as 2 once connected and 4 once stopped.
 */
package com.github.shadowsocks.timer;

import static com.github.shadowsocks.AppTestRule.notInFront;
import static com.github.shadowsocks.AppTestRule.runUntil;
import static com.github.shadowsocks.AppTestRule.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.github.shadowsocks.AppTestRule;
import com.github.shadowsocks.bg.TimerService;
import com.github.shadowsocks.config.TimerConfig;
import com.github.shadowsocks.config.VpnConfig;
import com.github.shadowsocks.home.HomeActivity;
import com.github.shadowsocks.manager.ConnectStateManager;
import com.github.shadowsocks.outerextend.ExtendHasTimeDialogActivity;
import com.github.shadowsocks.result.ResultActivity;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;
import host.Host;

/** The free user's daily allowance: counted while connected, reminders, time over, daily reset. */
@RunWith(RobolectricTestRunner.class)
public class FreeTimeTest {
    /**
     * One day in milliseconds, 86,400,000, used to move the last reset and the backend's clock
     * back by a day.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Rule
    public final AppTestRule rule = new AppTestRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // today's allowance was already reset: no reset from the backend comes in between
        TimerConfig.Companion.setTodayVpnOrderTime(System.currentTimeMillis());
    }

    @Test
    public void connectedTimeIsCountedEachSecondUntilItRunsOutAndStopsTheVpn() {
        HomeActivity home = startHome();
        long all = TimerConfig.Companion.getAllTime();
        // Leaves 10 s of allowance, so the 3.5 s run below stays within it and the further 9 s
        // runs it out.
        TimerConfig.Companion.setUsedTime(all - 10_000);
        connect(home);

        long used = TimerConfig.Companion.getUsedTime();
        Host.run(Duration.ofMillis(3500));
        // Counted in whole seconds: 3.5 s of run time adds 3000 ms, not 3500.
        assertEquals(used + 3000, TimerConfig.Companion.getUsedTime());
        TextView remaining = home.findViewById(R.id.tv_used_time_big);
        // The big label shows the remaining time, allowance minus used, in the helper's format.
        assertEquals(UITimerHelper.get().formatUsedTime(all - TimerConfig.Companion.getUsedTime()), remaining.getText().toString());

        // 3.5 s plus 9 s is 12.5 s since connecting, past the 10 s left, so the VPN must be
        // stopped (state 4) and the free time marked as used up.
        Host.run(Duration.ofSeconds(9));
        assertEquals(4, ConnectStateManager.connectState);
        assertTrue(VpnConfig.Companion.isUseOutFreeTime());
        assertEquals("00:00:00", ((TextView) home.findViewById(R.id.tv_used_time_small)).getText().toString());
    }

    @Test
    public void disconnectStopsTheCountUntilTheNextConnect() {
        HomeActivity home = startHome();
        connect(home);
        backToHome();
        home.findViewById(R.id.btn_vpn_switch).performClick();
        // A second click on the switch disconnects, and the result page opens again.
        runUntil(Duration.ofSeconds(5), () -> ConnectStateManager.connectState == 4 && Host.top() instanceof ResultActivity);

        long used = TimerConfig.Companion.getUsedTime();
        Host.run(Duration.ofSeconds(3));
        assertEquals(used, TimerConfig.Companion.getUsedTime());
        // No timer service is running after the disconnect, which matches the used time staying
        // the same over the 3 s above.
        assertNull(Host.service(TimerService.class));

        // the result page, then what closing its interstitial may open (the billing page)
        while (Host.top() != home) {
            Host.back();
            Host.run(Duration.ofMillis(1500));
        }
        connect(home);
        Host.run(Duration.ofMillis(2500));
        // At least, not exactly, 2000 ms: 2.5 s connected counts two whole seconds, and the wait
        // inside connect may add more.
        assertTrue(TimerConfig.Companion.getUsedTime() >= used + 2000);
    }

    @Test
    public void remindersAndTheTimeOverDialogComeOnlyWhileTheAppIsNotInFront() {
        HomeActivity home = startHome();
        // 15 s left puts the allowance inside the reminder window checked below, then lets it run
        // out within the later 15 s wait.
        TimerConfig.Companion.setUsedTime(TimerConfig.Companion.getAllTime() - 15_000);
        connect(home);
        Host.run(Duration.ofSeconds(1));
        assertTrue(Host.top() instanceof ResultActivity);

        backToHome();
        // Back from home leaves the app; notInFront then tells the timer service the app is not in
        // front, which the reminder needs.
        Host.back();
        notInFront(Host.service(TimerService.class));
        runUntil(Duration.ofSeconds(2), () -> Host.top() instanceof ExtendHasTimeDialogActivity);
        // While time remains, the dialog shows the has-time text.
        assertEquals(app.getString(R.string.string_extend_dialog_has_time), hint());

        // closed, then the user leaves home again: the five-minute reminder is not repeated
        Host.back();
        Host.back();
        Host.run(Duration.ofSeconds(2));
        // An empty screen here is the check that the has-time dialog did not come back.
        assertTrue(Host.onScreen().isEmpty());
        runUntil(Duration.ofSeconds(15), () -> Host.top() instanceof ExtendHasTimeDialogActivity);
        // Once the 15 s allowance is gone, the same dialog shows the no-time text, the VPN is
        // stopped and free time is marked used up.
        assertEquals(app.getString(R.string.string_extend_dialog_no_time), hint());
        assertEquals(4, ConnectStateManager.connectState);
        assertTrue(VpnConfig.Companion.isUseOutFreeTime());
    }

    @Test
    public void dailyResetWaitsForTheBackendsClockToAgreeOnTheNewDay() {
        // The last reset was a day ago, with the allowance used up, free time flagged as out and
        // five ad requests counted: the state a reset must clear.
        TimerConfig.Companion.setTodayVpnOrderTime(System.currentTimeMillis() - DAY);
        TimerConfig.Companion.setUsedTime(TimerConfig.Companion.getAllTime());
        VpnConfig.Companion.setUseOutFreeTime(true);
        for (int i = 0; i < 5; i++) {
            VpnConfig.Companion.countHasReqAds();
        }
        // the device's date was moved on; the backend still says yesterday
        BackendServer.timestampOffsetMillis = -DAY;
        HomeActivity home = startHome();
        TextView remaining = home.findViewById(R.id.tv_used_time_small);
        assertEquals("00:00:00", remaining.getText().toString());
        assertTrue(VpnConfig.Companion.isUseOutFreeTime());

        BackendServer.timestampOffsetMillis = 0;
        // Home is started again with the backend's clock back in step; the label then shows the
        // full 01:00:00, and used time, the out-of-time flag and the ad-request count are all
        // reset.
        Host.start(new Intent(app, HomeActivity.class));
        runUntil(Duration.ofSeconds(2), () -> "01:00:00".equals(remaining.getText().toString()));
        assertEquals(0, TimerConfig.Companion.getUsedTime());
        assertFalse(VpnConfig.Companion.isUseOutFreeTime());
        assertEquals(0, VpnConfig.Companion.getHasReqAdsCount());
    }

    private String hint() {
        // Reads the hint label of whichever activity is on top, here the extend dialog.
        return ((TextView) Host.top().findViewById(R.id.hint)).getText().toString();
    }

    /** The home switch, until the VPN is connected (the result page then opens over home). */
    public static void connect(HomeActivity home) {
        // Waits up to 5 s for both the connected state 2 and the result page on top; checking the
        // state alone could return before the page covers home.
        home.findViewById(R.id.btn_vpn_switch).performClick();
        runUntil(Duration.ofSeconds(5), () -> ConnectStateManager.connectState == 2 && Host.top() instanceof ResultActivity);
    }

    /** Back from the result page; the interstitial that closing it may bring covers home for a second. */
    public static void backToHome() {
        Host.back();
        Host.run(Duration.ofMillis(1500));
        // The fixed 1.5 s lets an interstitial open first, so this wait does not return while home
        // is still briefly on top before it.
        runUntil(Duration.ofSeconds(3), () -> Host.top() instanceof HomeActivity);
    }
}
