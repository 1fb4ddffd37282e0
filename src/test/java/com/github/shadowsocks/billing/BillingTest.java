/*
 * Robolectric tests of buying and restoring subscription plans. Each test first sets which
 * products the billing service reports as owned. It then drives the home screen or a billing
 * screen through clicks, and checks the plan stored in BillingConfig along with what home shows.
 * The purchase flow needs ownership set before buy is clicked: with nothing owned the purchase
 * answers cancelled and the billing screen stays on top.
 */
package com.github.shadowsocks.billing;

import static com.github.shadowsocks.AppTestRule.reachHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;
import com.github.shadowsocks.AppTestRule;
import com.github.shadowsocks.billing.config.BillingConfig;
import com.github.shadowsocks.config.VpnConfig;
import com.github.shadowsocks.manager.UserStateManager;
import com.github.shadowsocks.model.event.ShowInterstitialAdEvent;
import com.hwangjr.rxbus.RxBus;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Rule
    public final AppTestRule rule = new AppTestRule();

    @Test
    public void buyingFromHomeMakesUserPaidWithoutAdsOrTimeLimit() {
        Activity home = reachHome();
        // Marks today's free time as used, so isTodayVpnEnable stays false until a plan is bought,
        // as the asserts after each buy click check.
        VpnConfig.Companion.setUseOutFreeTime(true);
        home.findViewById(R.id.ll_upgrade).performClick();
        // Lets the upgrade click's navigation settle for a second before the top activity is read.
        Host.run(Duration.ofSeconds(1));
        Activity bill = Host.top();
        assertTrue(bill instanceof NewBillingActivity);
        bill.findViewById(R.id.layout_monthly).performClick();

        // Play owns nothing yet: its purchase screen answers cancelled.
        bill.findViewById(R.id.btn_buy).performClick();
        Host.run(Duration.ofSeconds(1));
        assertSame(bill, Host.top());
        assertFalse(BillingConfig.hasBilled());
        assertFalse(UserStateManager.isTodayVpnEnable());

        // From here the billing service reports nsku_mothly as owned, so the second click on buy
        // completes and returns to home.
        BillingServiceStandIn.setPurchased("nsku_mothly");
        bill.findViewById(R.id.btn_buy).performClick();
        Host.run(Duration.ofSeconds(1));
        assertTrue(BillingConfig.isBillingMonthly());
        assertSame(home, Host.top());
        assertTrue(UserStateManager.isTodayVpnEnable());
        // A subscriber gets the ad-free layout: fl_no_ad is shown and fl_with_ad is hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_no_ad).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fl_with_ad).getVisibility());
        // No interstitial for a subscriber.
        RxBus.get().post(new ShowInterstitialAdEvent());
        Host.run(Duration.ofSeconds(1));
        // Home still on top after the event means no interstitial activity was opened.
        assertSame(home, Host.top());
    }

    @Test
    public void homeRestoresOwnedPlanFromPlay() {
        // Set before home starts, so the check home runs on start already sees sku_yearly as
        // owned.
        BillingServiceStandIn.setPurchased("sku_yearly");
        Activity home = reachHome();
        assertTrue(BillingConfig.isBillingYearly());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_no_ad).getVisibility());
    }

    @Test
    public void homeDropsPlanPlayNoLongerHas() {
        // A locally stored half-year plan that the billing service does not report as owned;
        // reaching home clears it.
        BillingConfig.setBillingHalfYearly(true);
        reachHome();
        assertFalse(BillingConfig.hasBilled());
    }

    @Test
    public void olderBillingPageBuysHalfYearPlan() {
        // The older BillingActivity is started directly; choosing the half-year button before
        // ordering buys the product set as owned here.
        BillingServiceStandIn.setPurchased("nsku_six_month");
        Activity page = Host.start(new Intent(RuntimeEnvironment.getApplication(), BillingActivity.class));
        page.findViewById(R.id.btn_half_year).performClick();
        page.findViewById(R.id.btn_order).performClick();
        Host.run(Duration.ofSeconds(1));
        assertTrue(BillingConfig.isBillingHalfYearly());
    }
}
