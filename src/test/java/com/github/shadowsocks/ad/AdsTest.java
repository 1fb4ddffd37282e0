package com.github.shadowsocks.ad;

import static com.github.shadowsocks.AppTestRule.reachHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.github.shadowsocks.AppTestRule;
import com.github.shadowsocks.billing.NewBillingActivity;
import com.github.shadowsocks.billing.config.BillConfigHelper;
import com.github.shadowsocks.billing.config.BillingConfig;
import com.github.shadowsocks.home.HomeActivity;
import com.github.shadowsocks.home.LoadingInterstitialActivity;
import com.github.shadowsocks.result.ResultActivity;
import com.github.shadowsocks.uninstall.UninstallRemindActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sydetec.ad.DcNativeAd;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public final AppTestRule rule = new AppTestRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private static String adTitle(Activity activity) {
        return ((TextView) activity.findViewById(R.id.ad_title)).getText().toString();
    }

    @Test
    public void nativeAdsShowOnHomeProtectPageAndUninstallDialog() {
        assertEquals("Ad 0000000010", adTitle(reachHome()));
        Activity protect = Host.start(new Intent("com.wifi.vpn.privacy.action.protect.float.network.protect")
                .setPackage(app.getPackageName()));
        assertEquals("Ad 0000000008", adTitle(protect));
        Activity dialog = Host.start(new Intent(app, UninstallRemindActivity.class)
                .putExtra("name", "Notes").putExtra("size", "2 MB"));
        Host.run(Duration.ofSeconds(1));
        assertEquals("Ad 0000000001", adTitle(dialog));
    }

    @Test
    public void closingResultShowsInterstitialBehindCoverAndEverySecondCloseOpensBilling() {
        Activity home = reachHome();
        Host.start(new Intent(app, ResultActivity.class).putExtra("result_type", 0));
        Host.back();
        assertTrue(Host.top() instanceof LoadingInterstitialActivity);
        Host.run(Duration.ofMillis(1500));
        assertSame(home, Host.top());
        assertEquals(1, BillingConfig.getCurInterstitialAdCloseNum());

        Host.start(new Intent(app, ResultActivity.class).putExtra("result_type", 0));
        Host.back();
        Host.run(Duration.ofMillis(1500));
        assertTrue(Host.top() instanceof NewBillingActivity);
    }

    @Test
    public void billingFromInterstitialNeedsEnableAndTakesGapOfZeroAsTwo() {
        publish("interstitialad_close_open_bill_gap", "0");
        BillingConfig.countCurInterstitialAdCloseNum();
        assertFalse(BillConfigHelper.isShowBillFromInterstitial());
        BillingConfig.countCurInterstitialAdCloseNum();
        assertTrue(BillConfigHelper.isShowBillFromInterstitial());

        publish("interstitialad_close_open_bill_enable", "false");
        assertFalse(BillConfigHelper.isShowBillFromInterstitial());
    }

    @Test
    public void remoteConfigTurnsOffFirstHomeUnitAndRenamesFacebookPlacement() {
        Map<String, String> values = new HashMap<>();
        values.put("AD_HOME_1_am_enable", "false");
        values.put("config_fb_AD_HOME", "HOME_REMOTE_77");
        FirebaseRemoteConfig.setPublishedValues(values);
        assertEquals("Ad 77", adTitle(reachHome()));
    }

    @Test
    public void cachedResultAdIsReleasedWhenAppExits() {
        Activity home = reachHome();
        DcNativeAd cached = DcNativeAd.getCacheAdByAdName("AD_RESULT");
        assertNotNull(cached);
        assertTrue(cached.isAdLoaded());
        HomeActivity.Companion.startForExit(home);
        Host.step();
        assertNull(DcNativeAd.getCacheAdByAdName("AD_RESULT"));
        assertFalse(cached.isAdLoaded());
    }

    private static void publish(String key, String value) {
        FirebaseRemoteConfig.setPublishedValues(Collections.singletonMap(key, value));
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.fetch();
        config.activateFetched();
    }
}
