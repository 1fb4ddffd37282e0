package com.github.shadowsocks.reward;

import static com.github.shadowsocks.AppTestRule.runUntil;
import static com.github.shadowsocks.AppTestRule.startHome;
import static com.github.shadowsocks.timer.FreeTimeTest.backToHome;
import static com.github.shadowsocks.timer.FreeTimeTest.connect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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
        for (int i = 0; i < 4; i++) {
            VpnConfig.Companion.countHasReqAds();
        }
        HomeActivity home = startHome();
        TextView remaining = home.findViewById(R.id.tv_used_time_small);
        assertEquals("01:00:00", remaining.getText().toString());

        extend(home).performClick();
        runUntil(Duration.ofSeconds(2), () -> Host.top() instanceof ExtendSuccessDialogActivity);
        assertEquals(app.getString(R.string.string_extend_dialog_success_content_inner), text(R.id.hint));
        assertEquals(HOUR + REWARD, TimerConfig.Companion.getAllTime());
        assertEquals("01:30:00", remaining.getText().toString());
        // that was the fifth ad of the day: extend is no longer offered
        assertEquals(5, VpnConfig.Companion.getHasReqAdsCount());
        assertFalse(extend(home).isShown());

        runUntil(Duration.ofSeconds(4), () -> Host.top() instanceof HomeActivity);
    }

    @Test
    public void extendWhileConnectedRestartsBothTimersWithTheAddedTime() {
        HomeActivity home = startHome();
        TimerConfig.Companion.setUsedTime(HOUR - 12_000);
        connect(home);
        backToHome();

        extend(home).performClick();
        Host.run(Duration.ofSeconds(15));
        assertEquals(2, ConnectStateManager.connectState);
        assertFalse(VpnConfig.Companion.isUseOutFreeTime());
        long left = TimerConfig.Companion.getAllTime() - TimerConfig.Companion.getUsedTime();
        assertTrue(left > REWARD - 10_000 && left < REWARD);
        assertEquals(UITimerHelper.get().formatUsedTime(left), ((TextView) home.findViewById(R.id.tv_used_time_big)).getText().toString());
    }

    @Test
    public void noTimeDialogFromNetworkProtectExtendsThenLeadsToTheFloatPage() {
        startHome();
        TimerConfig.Companion.setUsedTime(HOUR);
        VpnConfig.Companion.setUseOutFreeTime(true);
        ExtendHasTimeDialogActivity.Companion.startNoTime(app, "from_network");
        Host.step();
        assertEquals(app.getString(R.string.string_extend_dialog_no_time_need_network), text(R.id.hint));

        Host.top().findViewById(R.id.btn_extend).performClick();
        runUntil(Duration.ofSeconds(2), () -> Host.top() instanceof ExtendSuccessDialogActivity);
        assertEquals(app.getString(R.string.string_extend_dialog_success_no_time_title), text(R.id.tv_title));
        assertEquals(HOUR + REWARD, TimerConfig.Companion.getAllTime());
        assertFalse(VpnConfig.Companion.isUseOutFreeTime());

        runUntil(Duration.ofSeconds(3), () -> Host.top() instanceof ProtectFloatActivity);
        assertEquals("com.wifi.vpn.privacy.action.protect.float.network.protect", Host.top().getIntent().getAction());
    }

    @Test
    public void homeExtendStillWorksAfterTheOuterDialogClosedWithoutAnAd() {
        HomeActivity home = startHome();
        ExtendHasTimeDialogActivity.Companion.startNoTime(app);
        Host.step();
        assertTrue(Host.top() instanceof ExtendHasTimeDialogActivity);
        Host.back();

        extend(home).performClick();
        runUntil(Duration.ofSeconds(2), () -> Host.top() instanceof ExtendSuccessDialogActivity);
        assertEquals(HOUR + REWARD, TimerConfig.Companion.getAllTime());
    }

    /** Home's "extend time" row (the view the data binding calls llExtend). */
    private static View extend(HomeActivity home) {
        return (View) home.findViewById(R.id.tv_extend).getParent();
    }

    private static String text(int id) {
        return ((TextView) Host.top().findViewById(id)).getText().toString();
    }
}
