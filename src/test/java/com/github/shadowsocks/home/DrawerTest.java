/*
 * Robolectric tests of the home screen's navigation drawer. They cover its net and app protect
 * switches, the feedback, web and about pages, the rate-us dialogs and the share dialog. Each test
 * starts HomeActivity through Host and reaches drawer entries with select. Results are read from
 * stored config, the activity on top, the latest dialog or toast, and the intents recorded by the
 * shadow application.
 */
package com.github.shadowsocks.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.databinding.DataBindingUtil;
import android.os.Process;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.github.shadowsocks.AppTestRule;
import com.github.shadowsocks.activity.AboutActivity;
import com.github.shadowsocks.activity.WebActivity;
import com.github.shadowsocks.databinding.FragmentHomeBinding;
import com.github.shadowsocks.fragment.WebFragment;
import com.github.shadowsocks.protect.activity.AppProtectDialogActivity;
import com.github.shadowsocks.protect.config.AppProtectConfig;
import com.github.shadowsocks.widget.dialog.RateUsDialog;
import com.github.shadowsocks.widget.dialog.RateUsFiveStarDialog;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;
import com.willy.ratingbar.BaseRatingBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * The store path without a scheme: the five-star dialog opens it over https, while sharing
     * uses http.
     */
    private static final String STORE_LINK = "play.google.com/store/apps/details?id=com.wifi.vpn.privacy.encryption.secure.proxy";

    @Rule
    public final AppTestRule rule = new AppTestRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void protectSwitchesStoreTheSettingClearTheRedDotsAndOfferTheAppProtectDialog() {
        // a fresh device: usage access not granted yet (Robolectric allows every app op)
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Usage-stats access is set to ignored, since Robolectric would otherwise allow it from
        // the start.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        HomeActivity home = startHome();
        // The home fragment's data binding gives the nav icon view whose background carries the
        // red dot.
        FragmentHomeBinding homeBinding = DataBindingUtil.getBinding(home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView());
        View homeNav = homeBinding.ivHomeNav;
        // The red-dot icon shows while a protect menu item is still new.
        assertImage(R.mipmap.ic_home_nav_red, homeNav);
        homeNav.performClick();
        // Half a second lets the drawer finish opening before isDrawerOpen is read.
        Host.run(Duration.ofMillis(500));
        assertTrue(drawerLayout(home).isDrawerOpen(GravityCompat.START));

        SwitchCompat net = switchOf(home, R.id.nav_net_protect);
        net.performClick();
        // One step lets the click's effects land before the stored setting and the icon are read.
        Host.step();
        assertTrue(AppProtectConfig.Companion.isOpenNetProtect());
        assertFalse(AppProtectConfig.Companion.isShowRedPotInNetProtectMenu());
        // app protect is still new, so the home nav icon keeps its dot
        assertImage(R.mipmap.ic_home_nav_red, homeNav);

        // without usage access app protect stays off and the dialog asks for it
        SwitchCompat appProtect = switchOf(home, R.id.nav_app_protect);
        appProtect.performClick();
        Host.step();
        assertTrue(Host.top() instanceof AppProtectDialogActivity);
        assertFalse(AppProtectConfig.Companion.isOpenAppProtect());
        // The nav icon loses its dot once app protect has been tried, even though the setting
        // stayed off.
        assertImage(R.mipmap.ic_home_nav, homeNav);
        Host.back();
        assertSame(home, Host.top());
        // Back from the dialog leaves the app protect switch unchecked, matching the stored
        // setting.
        assertFalse(appProtect.isChecked());

        // with usage access it turns on; the dialog, once seen, is not offered again
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        appProtect.performClick();
        Host.step();
        assertTrue(AppProtectConfig.Companion.isOpenAppProtect());
        // Home stays on top: the dialog is not offered a second time.
        assertSame(home, Host.top());

        net.performClick();
        // Checked without a step, so turning net protect off is stored within the click itself.
        assertFalse(AppProtectConfig.Companion.isOpenNetProtect());
    }

    @Test
    public void webPageTakesANewIntentInPlaceOfItsPage() {
        HomeActivity home = startHome();
        select(home, R.id.nav_feedback);
        Host.step();
        WebActivity web = (WebActivity) Host.top();
        String sent = "https://support.example/feedback?sent";
        // A SINGLE_TOP intent to the WebActivity already on top reuses that activity and hands it
        // the new param_url.
        Host.start(new Intent(app, WebActivity.class).putExtra("param_url", sent).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        Host.step();

        assertSame(web, Host.top());
        // One fragment means the page was replaced, not stacked on the old one.
        assertEquals(1, web.getSupportFragmentManager().getFragments().size());
        assertEquals(sent, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void rateUsSendsLowRatingsToTheFeedbackPageAndFiveStarsToTheStore() {
        HomeActivity home = startHome();
        select(home, R.id.nav_rate_us);
        // select opens the dialog at once, so the latest dialog is the rate-us one.
        RateUsDialog rateUs = (RateUsDialog) ShadowDialog.getLatestDialog();
        View submit = rateUs.findViewById(R.id.btn_submit);
        // Submit stays disabled until a rating is set.
        assertFalse(submit.isEnabled());
        ((BaseRatingBar) rateUs.findViewById(R.id.rating_bar)).setRating(3);
        assertEquals(app.getString(R.string.rate_us_star_three_hint), ((TextView) rateUs.findViewById(R.id.star_hint)).getText().toString());
        submit.performClick();
        Host.step();
        assertFalse(rateUs.isShowing());
        assertEquals(app.getString(R.string.rate_us_toast), ShadowToast.getTextOfLatestToast());
        WebActivity web = (WebActivity) Host.top();
        String url = web.getIntent().getStringExtra("param_url");
        // The feedback URL carries the package name first and a button colour last, with '#'
        // percent-encoded as %23.
        assertTrue(url, url.startsWith("https://app.example/feedback?pkg=" + app.getPackageName() + "&"));
        assertTrue(url, url.endsWith("&button=%2300C9B4"));
        Host.back();
        assertSame(home, Host.top());

        select(home, R.id.nav_rate_us);
        rateUs = (RateUsDialog) ShadowDialog.getLatestDialog();
        ((BaseRatingBar) rateUs.findViewById(R.id.rating_bar)).setRating(5);
        // A five-star rating closes the rate-us dialog by itself, without submit, and opens
        // RateUsFiveStarDialog in its place.
        assertFalse(rateUs.isShowing());
        RateUsFiveStarDialog fiveStars = (RateUsFiveStarDialog) ShadowDialog.getLatestDialog();
        fiveStars.findViewById(R.id.btn_submit).performClick();
        // The store intent is taken from the shadow application's record of started activities.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://" + STORE_LINK, store.getDataString());
        assertFalse(fiveStars.isShowing());
    }

    @Test
    public void feedbackPageShowsProgressAndHandlesMailLinksAndTheBridge() {
        HomeActivity home = startHome();
        select(home, R.id.nav_feedback);
        Host.step();
        WebActivity web = (WebActivity) Host.top();
        assertEquals(app.getString(R.string.toolbar_title_feedback), web.getTitle().toString());
        WebView webView = web.findViewById(R.id.web_view);
        ShadowWebView page = shadowOf(webView);
        String url = page.getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://support.example/feedback?pkg=" + app.getPackageName() + "&"));
        // This page's button colour differs from the one in the rate-us feedback URL, which tells
        // the two entries apart.
        assertTrue(url, url.endsWith("&button=%230097FF"));

        // the bar fills while the page loads and fades out once it is done
        View bar = web.findViewById(R.id.progress_bar);
        WebViewClient client = page.getWebViewClient();
        client.onPageStarted(webView, url, null);
        // Progress 100 followed by a second lets the fade end at alpha 0; a new onPageStarted then
        // sets alpha straight back to 1.
        page.getWebChromeClient().onProgressChanged(webView, 100);
        Host.run(Duration.ofSeconds(1));
        assertEquals(0f, bar.getAlpha(), 0f);
        client.onPageStarted(webView, url, null);
        assertEquals(1f, bar.getAlpha(), 0f);

        String mail = "mailto:feedback@support.example?subject=Feedback";
        // With no mail app, the link is still consumed (true) and the no_email toast is shown
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, mail));
        assertEquals(app.getString(R.string.no_email), ShadowToast.getTextOfLatestToast());
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // Registers an app for ACTION_SENDTO with a bare mailto: URI. After that, the same link
        // starts a compose intent with the address taken from the link.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        assertTrue(client.shouldOverrideUrlLoading(webView, mail));
        Intent compose = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        assertArrayEquals(new String[]{"feedback@support.example"}, compose.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // another scheme opens in the app that handles it, and in none when no app does
        shadowOf(app).checkActivities(true);
        Intent last = shadowOf(app).peekNextStartedActivity();
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=x"));
        assertSame(last, shadowOf(app).peekNextStartedActivity());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x")), mailApp);
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=x"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // An https link returns false, so the web view loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://support.example/feedback"));

        // the back key walks back through the page's history before it closes the page
        page.pushEntryToHistory(url);
        page.pushEntryToHistory("https://support.example/feedback?sent");
        // With two history entries, back calls goBack once and the page stays on top.
        Host.back();
        assertEquals(1, page.getGoBackInvocations());
        assertSame(web, Host.top());

        ((WebFragment.JavaScriptInterface) page.getJavascriptInterface("Bridge")).alert("success", "Thank you");
        Host.step();
        assertEquals("Thank you", ShadowToast.getTextOfLatestToast());
        assertSame(home, Host.top());
    }

    @Test
    public void shareDialogSharesTheStoreLinkOrSaysTheAppIsMissing() {
        HomeActivity home = startHome();
        share(home, R.id.share_system);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing sends the http store link, unlike the https one the five-star dialog opens.
        assertEquals("http://" + STORE_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(app.getString(R.string.share_privacy, app.getString(R.string.app_name)), chooser.getStringExtra(Intent.EXTRA_TITLE));

        share(home, R.id.share_facebook);
        // No Facebook or Messenger app is installed here, so each target shows its missing-app
        // toast.
        assertEquals(app.getString(R.string.toast_no_facebook), ShadowToast.getTextOfLatestToast());
        share(home, R.id.share_messenger);
        assertEquals(app.getString(R.string.toast_no_messenger), ShadowToast.getTextOfLatestToast());

        share(home, R.id.share_copy_link);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the same http store link on the clipboard.
        assertEquals("http://" + STORE_LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aboutPageShowsTheVersion() {
        HomeActivity home = startHome();
        select(home, R.id.nav_about);
        Host.step();
        AboutActivity about = (AboutActivity) Host.top();
        // The whole text is compared, label included.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
    }

    private HomeActivity startHome() {
        return (HomeActivity) Host.start(new Intent(app, HomeActivity.class));
    }

    private static DrawerLayout drawerLayout(HomeActivity home) {
        return home.findViewById(R.id.drawer_layout);
    }

    private static NavigationView drawer(HomeActivity home) {
        return home.findViewById(R.id.navigation_view);
    }

    private static void select(HomeActivity home, int item) {
        // performIdentifierAction runs the item's action as if it were chosen, with the drawer
        // closed or open.
        drawer(home).getMenu().performIdentifierAction(item, 0);
    }

    private static SwitchCompat switchOf(HomeActivity home, int item) {
        // Each protect switch is the action view of its menu item.
        return (SwitchCompat) drawer(home).getMenu().findItem(item).getActionView();
    }

    private static void share(HomeActivity home, int target) {
        select(home, R.id.nav_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(target).performClick();
        // Every share target closes the dialog after its click.
        assertFalse(dialog.isShowing());
    }

    private void assertImage(int expected, View view) {
        // Drawables from the same resource share a constant state, so comparing states checks
        // which image is the background without comparing pixels.
        assertSame(ContextCompat.getDrawable(view.getContext(), expected).getConstantState(), view.getBackground().getConstantState());
    }
}
