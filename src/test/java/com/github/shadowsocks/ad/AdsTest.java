/*
 * Robolectric tests of the app's ads. AppTestRule starts each test on a fresh app with the backend
 * up. The tests cover which native ad each screen shows, the interstitial cover and billing page
 * after a result page closes, remote config switches, release of cached ads on exit, media and
 * container views reused across networks, defaults for missing data, and a chain loader handing on
 * after a timeout. Screens are driven through Host, and ad titles from the backend are compared.
 * loaded makes a single ad ready, and publish activates one remote config value.
 */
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
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.shadowsocks.AppTestRule;
import com.github.shadowsocks.billing.NewBillingActivity;
import com.github.shadowsocks.billing.config.BillConfigHelper;
import com.github.shadowsocks.billing.config.BillingConfig;
import com.github.shadowsocks.home.HomeActivity;
import com.github.shadowsocks.home.LoadingInterstitialActivity;
import com.github.shadowsocks.ad.view.ResultAdView;
import com.github.shadowsocks.result.ResultActivity;
import com.github.shadowsocks.uninstall.UninstallRemindActivity;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sydetec.ad.DcAdMediaView;
import com.sydetec.ad.DcNativeAd;
import com.sydetec.ad.PlacementHolder;
import com.sydetec.ad.cloudconfig.model.ParserInfoList;
import com.sydetec.ad.entity.AMAdvancedAd;
import com.sydetec.ad.entity.strategy.AdStrategy;
import com.sydetec.ad.inner.AdCallback;
import com.sydetec.ad.inner.DcAdInnerCallback;
import com.sydetec.ad.load.AbsChainAdLoader;
import com.sydetec.ad.load.AdLoader;
import com.sydetec.ad.placement.AMPlacement;
import com.sydetec.ad.placement.AppnextPlacement;
import com.sydetec.ad.placement.BasePlacement;
import com.sydetec.ad.placement.FbPlacement;
import com.sydetec.ad.util.AdHelper;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The rule's before and after run around each test, so every test starts with cleared
     * singletons and no published config.
     */
    @Rule
    public final AppTestRule rule = new AppTestRule();

    /**
     * JUnit builds a new test object for each test, so this field holds that test's Application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The cast fails if the activity has no ad_title view, because findViewById then returns null.
     */
    private static String adTitle(Activity activity) {
        return ((TextView) activity.findViewById(R.id.ad_title)).getText().toString();
    }

    @Test
    public void nativeAdsShowOnHomeProtectPageAndUninstallDialog() {
        // Each of the three screens must show its own title, so a screen that took another
        // screen's placement fails here.
        assertEquals("Ad 0000000010", adTitle(reachHome()));
        // The protect page is opened by its action string, limited to this package so that only
        // the app's own activity can match.
        Activity protect = Host.start(new Intent("com.wifi.vpn.privacy.action.protect.float.network.protect")
                .setPackage(app.getPackageName()));
        assertEquals("Ad 0000000008", adTitle(protect));
        Activity dialog = Host.start(new Intent(app, UninstallRemindActivity.class)
                .putExtra("name", "Notes").putExtra("size", "2 MB"));
        // Unlike the other two screens, the dialog's title is read only after one more simulated
        // second.
        Host.run(Duration.ofSeconds(1));
        assertEquals("Ad 0000000001", adTitle(dialog));
    }

    @Test
    public void closingResultShowsInterstitialBehindCoverAndEverySecondCloseOpensBilling() {
        Activity home = reachHome();
        // Leaving the result page first puts the loading cover on top. After 1.5 s the cover is
        // gone, home is back on top and one interstitial close has been counted.
        Host.start(new Intent(app, ResultActivity.class).putExtra("result_type", 0));
        Host.back();
        assertTrue(Host.top() instanceof LoadingInterstitialActivity);
        Host.run(Duration.ofMillis(1500));
        assertSame(home, Host.top());
        assertEquals(1, BillingConfig.getCurInterstitialAdCloseNum());

        // With a second close counted, the same path ends on the billing page instead of home.
        Host.start(new Intent(app, ResultActivity.class).putExtra("result_type", 0));
        Host.back();
        Host.run(Duration.ofMillis(1500));
        assertTrue(Host.top() instanceof NewBillingActivity);
    }

    @Test
    public void billingFromInterstitialNeedsEnableAndTakesGapOfZeroAsTwo() {
        // With the gap published as 0, billing needs two counted closes, just like a gap of 2: it
        // is off after the first close and on after the second.
        publish("interstitialad_close_open_bill_gap", "0");
        BillingConfig.countCurInterstitialAdCloseNum();
        assertFalse(BillConfigHelper.isShowBillFromInterstitial());
        BillingConfig.countCurInterstitialAdCloseNum();
        assertTrue(BillConfigHelper.isShowBillFromInterstitial());

        // Once enable is false, the same close count no longer allows billing.
        publish("interstitialad_close_open_bill_enable", "false");
        assertFalse(BillConfigHelper.isShowBillFromInterstitial());
    }

    @Test
    public void remoteConfigTurnsOffFirstHomeUnitAndRenamesFacebookPlacement() {
        // Both values are published before launch, so home's first load already sees them. The
        // AD_HOME_1 unit is off, and the placement named by config_fb_AD_HOME supplies the title
        // Ad 77.
        Map<String, String> values = new HashMap<>();
        values.put("AD_HOME_1_am_enable", "false");
        values.put("config_fb_AD_HOME", "HOME_REMOTE_77");
        FirebaseRemoteConfig.setPublishedValues(values);
        assertEquals("Ad 77", adTitle(reachHome()));
    }

    @Test
    public void cachedResultAdIsReleasedWhenAppExits() {
        Activity home = reachHome();
        // Reaching home has already loaded a result ad and cached it under AD_RESULT.
        DcNativeAd cached = DcNativeAd.getCacheAdByAdName("AD_RESULT");
        assertNotNull(cached);
        assertTrue(cached.isAdLoaded());
        // startForExit takes the app's exit path. After one step, the cache entry is gone and the
        // ad that was held reports itself unloaded.
        HomeActivity.Companion.startForExit(home);
        Host.step();
        assertNull(DcNativeAd.getCacheAdByAdName("AD_RESULT"));
        assertFalse(cached.isAdLoaded());
    }

    @Test
    public void reusedMediaViewShowsEachNetworksMedia() {
        DcNativeAd facebook = loaded(new FbPlacement.Builder("T").setPlacement("T_1").build());
        DcNativeAd appnext = loaded(new AppnextPlacement.Builder("T").setPlacement("T_2").build());
        DcAdMediaView media = new DcAdMediaView(app);
        // Null goes in first, to check that the view accepts having no ad before it gets a real
        // one.
        media.setNativeAd((DcNativeAd) null);
        media.setNativeAd(facebook);
        assertEquals(View.VISIBLE, media.getVisibility());
        // each network's view comes back after the other network's
        media.setNativeAd(appnext);
        media.setNativeAd(facebook);
        assertTrue(media.getChildAt(0) instanceof com.facebook.ads.MediaView);
        media.setNativeAd(appnext);
        assertTrue(media.getChildAt(0) instanceof com.appnext.nativeads.MediaView);
        assertEquals(1, media.getChildCount());
    }

    @Test
    public void containerShowsAPlainAdAfterAnAppnextOneAndWithoutOptionalViews() {
        DcNativeAd facebook = loaded(new FbPlacement.Builder("T").setPlacement("T_1").build());
        ResultAdView view = ResultAdView.newInstance(new FrameLayout(app));
        view.showAdView(loaded(new AppnextPlacement.Builder("T").setPlacement("T_2").build()));
        // a Facebook ad after an Appnext one is shown in the container's own layout
        view.showAdView(facebook);
        TextView title = view.findViewById(R.id.ad_title);
        assertEquals("Ad 1", title.getText().toString());
        for (View v = title; v != view; v = (View) v.getParent()) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        // a layout with none of the optional views
        assertFalse(new ResultAdView(app).showAdView(facebook));
    }

    @Test
    public void emptyAdConfigMissingAndroidIdAndUnratedInstallAdGiveDefaults() {
        // An empty config string parses to a list with no placements, so any name gives null.
        assertNull(ParserInfoList.parseFrom("").getPlacementsFor("AD_HOME"));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // With ANDROID_ID removed, getDeviceId still returns 32 characters.
        assertEquals(32, AdHelper.getDeviceId(app).length());
        AMAdvancedAd ad = new AMAdvancedAd(app, new AMPlacement.Builder("T").<AMPlacement.Builder>setPlacement("unit/1").build());
        // The install ad reports a null star rating, so getAdStarRating falls back to 4.5.
        ad.onAppInstallAdLoaded(new NativeAppInstallAd("unit/1", null) {
            @Override
            public Double getStarRating() {
                return null;
            }
        });
        assertEquals(4.5f, ad.getAdStarRating(), 0f);
    }

    @Test
    public void loaderThatLoadedBeforeHandsOnToTheNextWhenItTimesOut() {
        final List<AdCallback> requests = new ArrayList<>();
        final List<DcAdInnerCallback> nextLoads = new ArrayList<>();
        AdLoader next = new AdLoader() {
            public String getLoaderName() {
                return "next";
            }

            public void load(DcAdInnerCallback callback) {
                nextLoads.add(callback);
            }

            public void destroy() {
            }
        };
        // next is the following loader in the chain; 1000 is the 1 s within which a load must
        // answer before the test expects a hand-on.
        AbsChainAdLoader loader = new AbsChainAdLoader(next, true, 1000) {
            protected AdStrategy createAdStrategy() {
                // a network that answers only when the test says so
                return (AdStrategy) Proxy.newProxyInstance(AdStrategy.class.getClassLoader(), new Class<?>[]{AdStrategy.class},
                        (proxy, method, args) -> {
                            // The proxy records each listener the loader sets and returns null for
                            // every other call. No load answers until the test calls a recorded
                            // listener.
                            if (method.getName().equals("setAdListener")) {
                                requests.add((AdCallback) args[0]);
                            }
                            return null;
                        });
            }
        };
        // The caller answers false to onCacheTimeoutAd and null to every other call.
        DcAdInnerCallback caller = (DcAdInnerCallback) Proxy.newProxyInstance(DcAdInnerCallback.class.getClassLoader(),
                new Class<?>[]{DcAdInnerCallback.class}, (proxy, method, args) -> method.getName().equals("onCacheTimeoutAd") ? false : null);
        loader.load(caller);
        // The first load is answered, so the loader counts as having loaded before.
        requests.get(0).onAdLoaded(null);
        // loaded again, this time without an answer within its 1 s
        loader.load(caller);
        // 1.5 s passes the 1 s limit of the unanswered second load, by which point exactly one
        // load must have reached the next loader.
        Host.run(Duration.ofMillis(1500));
        assertEquals(1, nextLoads.size());
    }

    /**
     * Builds a native ad on the placement and starts its load. It then waits up to 1 s of
     * simulated time for the ad to load, and fails if it does not.
     */
    private DcNativeAd loaded(BasePlacement placement) {
        DcNativeAd ad = new DcNativeAd(app, new PlacementHolder("T", placement));
        ad.loadAd();
        AppTestRule.runUntil(Duration.ofSeconds(1), ad::isAdLoaded);
        return ad;
    }

    private static void publish(String key, String value) {
        FirebaseRemoteConfig.setPublishedValues(Collections.singletonMap(key, value));
        // fetch followed by activateFetched makes the published value the active one, so the next
        // read through BillConfigHelper sees it.
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.fetch();
        config.activateFetched();
    }
}
