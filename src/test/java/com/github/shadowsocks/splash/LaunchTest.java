/*
 * Robolectric tests drive the app through Host from a cold launch. The splash screen fades its
 * logo in, stores the AdMob app id from remote config and installs a home-screen shortcut, then
 * hands over to the splash ad and on to home. The first test also walks back presses through the
 * exit page and checks that a second launch sends no further shortcut broadcast. The second test
 * renders the splash ad cover with native graphics and compares one pixel. shortcutBroadcasts
 * reads the shadow application's recorded broadcasts, so its count builds up across a test.
 */
package com.github.shadowsocks.splash;

import static com.github.shadowsocks.AppTestRule.hasText;
import static com.github.shadowsocks.AppTestRule.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.github.shadowsocks.AppTestRule;
import com.github.shadowsocks.activity.ExitActivity;
import com.github.shadowsocks.config.VpnConfig;
import com.github.shadowsocks.home.HomeActivity;
import com.github.shadowsocks.home.HomeFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public final AppTestRule rule = new AppTestRule();

    /**
     * The application under test; its shadow records the broadcasts it sent, which
     * shortcutBroadcasts reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchGoesThroughSplashAndItsAdToHomeAndBackOffersExit() {
        SplashActivity splash = (SplashActivity) Host.launch();
        View logo = splash.findViewById(R.id.iv_splash_logo);
        // Checked before any time passes: the logo starts partly transparent and must be fully
        // opaque 1100 ms later, so the fade has to finish within that window.
        assertTrue(logo.getAlpha() < 1f);
        Host.run(Duration.ofMillis(1100));
        assertEquals(1f, logo.getAlpha(), 0f);
        String admobId = FirebaseRemoteConfig.getInstance().getString("ADMOB_APP_ID");
        assertFalse(admobId.isEmpty());
        assertEquals(admobId, VpnConfig.Companion.getAdMobAppId());
        assertTrue(VpnConfig.Companion.hasInstalledShortcut());
        // Exactly one install-shortcut broadcast; the same count after the relaunch below shows
        // the shortcut is not requested twice.
        assertEquals(1, shortcutBroadcasts());

        runUntil(() -> Host.top() instanceof SplashAdActivity);
        SplashAdActivity splashAd = (SplashAdActivity) Host.top();
        assertTrue(hasText(splashAd.findViewById(R.id.ad_container)));
        // The skip control is waited for on its own, since it is shown some time after the ad page
        // opens and before home replaces it.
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

        // A further back on home opens the exit page again; its exit button then closes
        // everything, leaving no activity on top and home destroyed.
        Host.back();
        Host.top().findViewById(R.id.btn_exit).performClick();
        Host.step();
        assertNull(Host.top());
        assertTrue(home.isDestroyed());

        // a second start leaves the shortcut alone
        Host.launch();
        // 100 ms is short enough that the splash is still on top when the shortcut count is
        // compared again.
        Host.run(Duration.ofMillis(100));
        assertTrue(Host.top() instanceof SplashActivity);
        assertEquals(1, shortcutBroadcasts());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashAdCoverIsLoadedFromItsUrl() {
        Host.launch();
        runUntil(() -> Host.top() instanceof SplashAdActivity);
        ImageView cover = Host.top().findViewById(R.id.ad_cover);
        // Decoding a real bitmap needs the native graphics mode set on this test, and the image is
        // loaded from its URL, hence the 3 s wait.
        runUntil(Duration.ofSeconds(3), () -> cover.getDrawable() instanceof BitmapDrawable);
        // the backend's ad-cover.png, not its icon
        assertEquals(0xFF5C6BC0, ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0));
    }

    /**
     * Counts the recorded broadcasts whose action is the launcher's install-shortcut action,
     * ignoring all others; with none it returns 0.
     */
    private int shortcutBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }
}
