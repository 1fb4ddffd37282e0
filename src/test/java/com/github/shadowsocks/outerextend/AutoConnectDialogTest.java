/*
 * Tests for the connect prompt that an ACTION_USER_PRESENT broadcast can bring up, judged by
 * whether AutoConnectDialogActivity is the top activity. The prompt appears only when the app is
 * not in front and enough time has passed since the last showing, recorded through
 * OuterDialogConfig. It also needs the remote "auto_connect_dialog_enable" value to be on and the
 * VPN to be disconnected.
 */
package com.github.shadowsocks.outerextend;

import static com.github.shadowsocks.AppTestRule.notInFront;
import static com.github.shadowsocks.AppTestRule.runUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.github.shadowsocks.AppTestRule;
import com.github.shadowsocks.home.HomeActivity;
import com.github.shadowsocks.manager.ConnectStateManager;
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

/** The prompt to connect that an unlocked screen brings up. */
@RunWith(RobolectricTestRunner.class)
public class AutoConnectDialogTest {
    @Rule
    public final AppTestRule rule = new AppTestRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void unlockingTheScreenOffersToConnectAndItsButtonConnects() {
        notInFront(app);
        unlock();
        assertTrue(Host.top() instanceof AutoConnectDialogActivity);

        // The prompt's button first brings HomeActivity up within 15 s of host time, then the
        // connect state reaches 2 within a further 5 s.
        Host.top().findViewById(R.id.btn_extend).performClick();
        runUntil(Duration.ofSeconds(15), () -> Host.top() instanceof HomeActivity);
        runUntil(Duration.ofSeconds(5), () -> ConnectStateManager.connectState == 2);

        // connected (the probe passed): no offer to connect, whatever the gap
        Host.run(Duration.ofSeconds(2));
        notInFront(app);
        // Setting the last showing 1801 s back puts it one second past the 1800 s gap, so only the
        // connected state can keep the prompt away here.
        OuterDialogConfig.setShowAutoConnectDialogTime(System.currentTimeMillis() - 1801_000L);
        unlock();
        assertFalse(Host.top() instanceof AutoConnectDialogActivity);
    }

    @Test
    public void promptKeepsToTheRemoteSwitchItsGapAndStaysAwayWhileTheAppIsInFront() {
        // Without notInFront the app still counts as in front, so an unlock shows nothing.
        unlock();
        assertFalse(Host.top() instanceof AutoConnectDialogActivity);

        notInFront(app);
        unlock();
        assertTrue(Host.top() instanceof AutoConnectDialogActivity);
        // Closing the prompt leaves the gap just started, so the next unlock shows nothing.
        Host.back();
        unlock();
        assertFalse(Host.top() instanceof AutoConnectDialogActivity);

        // the 1800 s gap of the remote config has passed
        OuterDialogConfig.setShowAutoConnectDialogTime(System.currentTimeMillis() - 1801_000L);
        unlock();
        assertTrue(Host.top() instanceof AutoConnectDialogActivity);
        Host.back();

        OuterDialogConfig.setShowAutoConnectDialogTime(System.currentTimeMillis() - 1801_000L);
        // With the gap passed again, a false default for the remote switch alone keeps the prompt
        // away.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("auto_connect_dialog_enable", (Object) false));
        unlock();
        assertFalse(Host.top() instanceof AutoConnectDialogActivity);
    }

    /**
     * Broadcasts the unlock and steps once so the receiver has run before the caller checks the
     * top activity.
     */
    private void unlock() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Host.step();
    }
}
