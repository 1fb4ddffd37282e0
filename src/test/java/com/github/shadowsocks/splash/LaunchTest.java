package com.github.shadowsocks.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.shadowsocks.activity.ExitActivity;
import com.github.shadowsocks.config.VpnConfig;
import com.github.shadowsocks.home.HomeActivity;
import com.github.shadowsocks.home.HomeFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        for (Activity top; (top = Host.top()) != null; ) {
            top.finish();
            Host.step();
        }
    }

    @Test
    public void launchGoesThroughSplashAndItsAdToHomeAndBackOffersExit() {
        SplashActivity splash = (SplashActivity) Host.launch();
        View logo = splash.findViewById(R.id.iv_splash_logo);
        assertTrue(logo.getAlpha() < 1f);
        Host.run(Duration.ofMillis(1100));
        assertEquals(1f, logo.getAlpha(), 0f);
        String admobId = FirebaseRemoteConfig.getInstance().getString("ADMOB_APP_ID");
        assertFalse(admobId.isEmpty());
        assertEquals(admobId, VpnConfig.Companion.getAdMobAppId());
        assertTrue(VpnConfig.Companion.hasInstalledShortcut());
        assertEquals(1, shortcutBroadcasts());

        runUntil(() -> Host.top() instanceof SplashAdActivity);
        SplashAdActivity splashAd = (SplashAdActivity) Host.top();
        assertTrue(hasText(splashAd.findViewById(R.id.ad_container)));
        runUntil(() -> splashAd.findViewById(R.id.skip_layout).isShown());
        runUntil(() -> Host.top() instanceof HomeActivity);
        HomeActivity home = (HomeActivity) Host.top();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);

        // back while disconnected: the exit page with its ad; back there returns home
        Host.back();
        assertTrue(Host.top() instanceof ExitActivity);
        runUntil(() -> hasText(Host.top().findViewById(R.id.ad_view)));
        Host.back();
        assertEquals(home, Host.top());

        Host.back();
        Host.top().findViewById(R.id.btn_exit).performClick();
        Host.step();
        assertNull(Host.top());
        assertTrue(home.isDestroyed());

        // a second start leaves the shortcut alone
        Host.launch();
        Host.run(Duration.ofMillis(100));
        assertTrue(Host.top() instanceof SplashActivity);
        assertEquals(1, shortcutBroadcasts());
    }

    private int shortcutBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    private static boolean hasText(View view) {
        if (view == null || !view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void runUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Host.step();
        }
        assertTrue(condition.getAsBoolean());
    }
}
