/*
 * Checks that LocalVpnConfig stores a proxy's four fields and reads them back. It also checks that
 * the ip lands in the privacy_proxy_config shared preferences under key.proxy.ip.
 */
package com.github.shadowsocks.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.github.shadowsocks.AppTestRule;
import com.github.shadowsocks.net.model.onlineconfig.Proxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalVpnConfigTest {
    @Rule
    public final AppTestRule rule = new AppTestRule();

    @Test
    public void savedProxyIsStoredAndReadBack() {
        Proxy proxy = new Proxy();
        proxy.ip = "198.51.100.12";
        proxy.port = "8443";
        proxy.pass = "secret";
        proxy.method = "chacha20";
        LocalVpnConfig.Companion.saveVpnConfig(proxy);

        // Read back through the same companion that wrote it, so every field must survive the
        // round trip.
        Proxy read = LocalVpnConfig.Companion.getVpnConfig();
        assertEquals("198.51.100.12", read.ip);
        assertEquals("8443", read.port);
        assertEquals("secret", read.pass);
        assertEquals("chacha20", read.method);
        // Reading the preferences file directly ties the stored file name and key to this test, so
        // renaming either breaks the check.
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("privacy_proxy_config", Context.MODE_PRIVATE);
        assertEquals("198.51.100.12", prefs.getString("key.proxy.ip", null));
    }
}
