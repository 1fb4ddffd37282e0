/*
 * Tests extending the daily free time by a rewarded ad: HOUR is the hour of free time a day starts
 * with, and each ad adds REWARD. The extend is reached from home's extend row and from the outer
 * no-time and success dialogs. TimerConfig, VpnConfig, the shown remaining time and the top
 * activity are checked after each step. Connecting reuses FreeTimeTest's helpers, and setUp marks
 * today's allowance as already reset so nothing resets the times during a test. The last test
 * drives the loading dots of the extend row by host time alone.
 */
package com.github.shadowsocks.reward;

import static com.github.shadowsocks.AppTestRule.runUntil;
import static com.github.shadowsocks.AppTestRule.startHome;
import static com.github.shadowsocks.timer.FreeTimeTest.backToHome;
import static com.github.shadowsocks.timer.FreeTimeTest.connect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.github.shadowsocks.AppTestRule;
import com.github.shadowsocks.config.TimerConfig;
import com.github.shadowsocks.config.VpnConfig;
import com.github.shadowsocks.home.HomeActivity;
import com.github.shadowsocks.manager.ConnectStateManager;
import com.github.shadowsocks.outerextend.ExtendHasTimeDialogActivity;
import com.github.shadowsocks.outerextend.ExtendSuccessDialogActivity;
import com.github.shadowsocks.protect.activity.ProtectFloatActivity;
import com.github.shadowsocks.timer.UITimerHelper;
import com.github.shadowsocks.widget.LoadingBtnExtend;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import host.Host;

/** Extending the free time by a rewarded ad, from home and from the outer extend dialog. */
@RunWith(RobolectricTestRunner.class)
public class ExtendTest {
    /**
     * HOUR is 3,600,000 ms and REWARD is 1,800,000 ms, so one extend turns 01:00:00 into 01:30:00.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long REWARD = HOUR / 2;

    @Rule
    public final AppTestRule rule = new AppTestRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // today's allowance was already reset: no reset from the backend comes in between
        TimerConfig.Companion.setTodayVpnOrderTime(System.currentTimeMillis());
    }

    @Test
    public void homeExtendWatchesAnAdAddsTimeAndShowsTheSuccessDialogUntilTheDailyCap() {
        // Four ads are counted first, so this extend is the fifth of the day.
        for (int i = 0; i < 4; i++) {
            VpnConfig.Companion.countHasReqAds();
        }
        HomeActivity home = startHome();
        TextView remaining = home.findViewById(R.id.tv_used_time_small);
        assertEquals("01:00:00", remaining.getText().toString());

        extend(home).performClick();
        runUntil(Duration.ofSeconds(2), () -> Host.top() instanceof ExtendSuccessDialogActivity);
        assertEquals(app.getString(R.string.string_extend_dialog_success_content_inner), text(R.id.hint));
        // The total becomes 3,600,000 + 1,800,000 = 5,400,000 ms, shown as 01:30:00 remaining.
        assertEquals(HOUR + REWARD, TimerConfig.Companion.getAllTime());
        assertEquals("01:30:00", remaining.getText().toString());
        // that was the fifth ad of the day: extend is no longer offered
        assertEquals(5, VpnConfig.Companion.getHasReqAdsCount());
        assertFalse(extend(home).isShown());

        // The success dialog closes by itself and home is back on top within 4 s.
        runUntil(Duration.ofSeconds(4), () -> Host.top() instanceof HomeActivity);
    }

    @Test
    public void extendWhileConnectedRestartsBothTimersWithTheAddedTime() {
        HomeActivity home = startHome();
        // Used time is set 12 s short of the hour before connecting. After the extend and 15 s of
        // host time, the time left is 30 min + 12 s - 15 s, which is 30 min minus 3 s. That falls
        // inside the window of 10 s below REWARD.
        TimerConfig.Companion.setUsedTime(HOUR - 12_000);
        connect(home);
        backToHome();

        extend(home).performClick();
        Host.run(Duration.ofSeconds(15));
        assertEquals(2, ConnectStateManager.connectState);
        assertFalse(VpnConfig.Companion.isUseOutFreeTime());
        long left = TimerConfig.Companion.getAllTime() - TimerConfig.Companion.getUsedTime();
        assertTrue(left > REWARD - 10_000 && left < REWARD);
        // The big time on home shows the same value as formatUsedTime gives for `left`, so the UI
        // timer was restarted with the added time as well as the timer behind TimerConfig.
        assertEquals(UITimerHelper.get().formatUsedTime(left), ((TextView) home.findViewById(R.id.tv_used_time_big)).getText().toString());
    }

    @Test
    public void noTimeDialogFromNetworkProtectExtendsThenLeadsToTheFloatPage() {
        startHome();
        // The full hour is used and the out-of-free-time flag is set, so the dialog opens in its
        // no-time form with the network origin, shown by the network-specific hint.
        TimerConfig.Companion.setUsedTime(HOUR);
        VpnConfig.Companion.setUseOutFreeTime(true);
        ExtendHasTimeDialogActivity.Companion.startNoTime(app, "from_network");
        Host.step();
        assertEquals(app.getString(R.string.string_extend_dialog_no_time_need_network), text(R.id.hint));

        Host.top().findViewById(R.id.btn_extend).performClick();
        runUntil(Duration.ofSeconds(2), () -> Host.top() instanceof ExtendSuccessDialogActivity);
        assertEquals(app.getString(R.string.string_extend_dialog_success_no_time_title), text(R.id.tv_title));
        assertEquals(HOUR + REWARD, TimerConfig.Companion.getAllTime());
        // The extend clears the out-of-free-time flag.
        assertFalse(VpnConfig.Companion.isUseOutFreeTime());

        // After the success dialog, the network origin leads to the float page with the
        // network-protect action.
        runUntil(Duration.ofSeconds(3), () -> Host.top() instanceof ProtectFloatActivity);
        assertEquals("com.wifi.vpn.privacy.action.protect.float.network.protect", Host.top().getIntent().getAction());
    }

    @Test
    public void homeExtendStillWorksAfterTheOuterDialogClosedWithoutAnAd() {
        HomeActivity home = startHome();
        ExtendHasTimeDialogActivity.Companion.startNoTime(app);
        Host.step();
        assertTrue(Host.top() instanceof ExtendHasTimeDialogActivity);
        // The outer dialog is closed by back without watching an ad, and the home extend
        // afterwards still adds REWARD.
        Host.back();

        extend(home).performClick();
        runUntil(Duration.ofSeconds(2), () -> Host.top() instanceof ExtendSuccessDialogActivity);
        assertEquals(HOUR + REWARD, TimerConfig.Companion.getAllTime());
    }

    @Test
    public void eachNoTimeLaunchCarriesItsOwnOrigin() {
        startHome();
        ExtendHasTimeDialogActivity.Companion.startNoTime(app, "from_network");
        Host.step();
        Host.back();
        ExtendHasTimeDialogActivity.Companion.startNoTime(app, "from_app_protect");
        Host.step();
        // The second launch shows the plain no-time hint, not the network one left by the first
        // launch, so the origin is not kept between launches.
        assertEquals(app.getString(R.string.string_extend_dialog_no_time), text(R.id.hint));
        Host.back();

        // Each success launch goes to the float page for its own origin; the second wait needs the
        // app-protect action, not the network page opened before it.
        ExtendSuccessDialogActivity.Companion.startNoTime(app, "from_network");
        runUntil(Duration.ofSeconds(3), () -> Host.top() instanceof ProtectFloatActivity);
        ExtendSuccessDialogActivity.Companion.startNoTime(app, "from_app_protect");
        runUntil(Duration.ofSeconds(3), () -> Host.top() instanceof ProtectFloatActivity
                && Host.top().getIntent().getAction().endsWith(".app.protect"));
    }

    @Test
    public void extendLoadingDotsStopAndStartAgainCleanly() {
        HomeActivity home = startHome();
        LoadingBtnExtend dots = home.findViewById(R.id.layout_extend_anim);
        View dot1 = dots.findViewById(R.id.circle_1);
        View dot2 = dots.findViewById(R.id.circle_2);
        // Half a bounce is 4 dp converted to pixels and negative because the dots move up.
        float halfBounce = -4 * app.getResources().getDisplayMetrics().density;

        // stopped while dot 3 bounces (250-750 ms) or in the pause after it: dot 1 stays down
        dots.startAnim(0);
        // Stopped at 600 ms while dot 3 bounces, then 750 ms of host time pass; dot 1 must not
        // have moved off zero.
        Host.run(Duration.ofMillis(600));
        dots.stopAnim();
        Host.run(Duration.ofMillis(750));
        assertEquals(0f, dot1.getTranslationY(), 0f);
        dots.startAnim(0);
        // Stopped at 850 ms, in the pause after dot 3, then 650 ms pass, and dot 1 again stays at
        // zero.
        Host.run(Duration.ofMillis(850));
        dots.stopAnim();
        Host.run(Duration.ofMillis(650));
        assertEquals(0f, dot1.getTranslationY(), 0f);

        // started again while dot 3 bounces: dot 1 leads on to dot 2
        dots.startAnim(0);
        Host.run(Duration.ofMillis(600));
        // A second start at 600 ms, with no stop in between, followed by 375 ms puts dot 2 above
        // half its bounce.
        dots.startAnim(0);
        Host.run(Duration.ofMillis(375));
        assertTrue(dot2.getTranslationY() < halfBounce);

        // stopped blue dots start white in white
        dots.stopAnim();
        dots.startAnim(3);
        assertEquals(Color.WHITE, ((GradientDrawable) dot1.getBackground()).getColor().getDefaultColor());
        dots.stopAnim();
    }

    /** Home's "extend time" row (the view the data binding calls llExtend). */
    private static View extend(HomeActivity home) {
        // isShown on this parent row is false once it or any ancestor is hidden, which is how the
        // daily cap is seen on home.
        return (View) home.findViewById(R.id.tv_extend).getParent();
    }

    private static String text(int id) {
        return ((TextView) Host.top().findViewById(id)).getText().toString();
    }
}
