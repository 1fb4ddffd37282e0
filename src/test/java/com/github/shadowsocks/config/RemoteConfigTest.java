/*
 * Checks that remote config values come from the bundled defaults until Host.launch runs the
 * splash. The splash then activates the values published on the console, and keys that were not
 * published keep their defaults.
 */
package com.github.shadowsocks.config;

import static org.junit.Assert.assertEquals;

import com.github.shadowsocks.AppTestRule;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Rule
    public final AppTestRule rule = new AppTestRule();

    @Test
    public void defaultsServeFromStartAndTheSplashActivatesFetchedValues() {
        // res/xml/remote_config_defaults.xml, loaded when the process starts
        assertEquals(3600000L, TimerConfig.Companion.getAllTime());
        assertEquals(5L, RemoteConfig.Companion.getAllReqRewardedsCount());

        // Publishes only two keys: 600000 replaces the 3600000 default read above, and the
        // rewarded-count key is left out.
        Map<String, String> published = new HashMap<>();
        published.put("free_time_of_day", "600000");
        published.put("ADMOB_APP_ID", "ca-app-pub-1234567890123456~1234567890");
        FirebaseRemoteConfig.setPublishedValues(published);
        Host.launch();

        assertEquals(600000L, TimerConfig.Companion.getAllTime());
        assertEquals("ca-app-pub-1234567890123456~1234567890", VpnConfig.Companion.getAdMobAppId());
        // a key the console does not publish keeps its in-app default
        assertEquals(5L, RemoteConfig.Companion.getAllReqRewardedsCount());
    }
}
