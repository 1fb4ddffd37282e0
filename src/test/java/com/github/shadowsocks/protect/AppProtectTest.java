/*
 * Tests for app protect, which keeps ProtectApp rows naming the packages to guard, together with
 * its enable dialogs, its usage-access guide and its list screen. Further cases cover
 * AppProtectService, which opens a page when a guarded package comes to the foreground, and the
 * downloaded cloud list. Packages and their launcher entries are installed on the shadow
 * PackageManager, and foreground moves are added as UsageStatsManager events. Usage access is
 * switched through the shadow AppOpsManager. Background work such as the service's poll and the
 * downloads runs on real threads, so waitUntil and runFor step the host against real time. setUp
 * and tearDown empty the ProtectApp table so rows never carry over between tests.
 */
package com.github.shadowsocks.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.github.shadowsocks.AppTestRule;
import com.github.shadowsocks.config.VpnConfig;
import com.github.shadowsocks.outerextend.ExtendHasTimeDialogActivity;
import com.github.shadowsocks.protect.activity.AppProtectDialogActivity;
import com.github.shadowsocks.protect.activity.ProtectAppListActivity;
import com.github.shadowsocks.protect.activity.ProtectFloatActivity;
import com.github.shadowsocks.protect.activity.ProtectGrantGuideActivity;
import com.github.shadowsocks.protect.cloudconfig.AppProtectCloudConfigHelper;
import com.github.shadowsocks.protect.cloudconfig.AppProtectCloudDownloader;
import com.github.shadowsocks.protect.cloudconfig.AppProtectFactory;
import com.github.shadowsocks.protect.config.AppProtectConfig;
import com.github.shadowsocks.protect.model.ProtectApp;
import com.github.shadowsocks.protect.service.AppProtectService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sydetec.ad.util.inner.SingleExecutor;
import com.sydetec.common.codec.MD5Utils;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AppProtectTest {
    @Rule
    public final AppTestRule rule = new AppTestRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Rows are deleted through ActiveAndroid before each test, so only rows saved by the test
     * itself are in the table.
     */
    @Before
    public void setUp() throws Exception {
        for (ProtectApp row : new Select().from(ProtectApp.class).<ProtectApp>execute()) {
            row.delete();
        }
        // Once the start's own parse is done, forget it, as a fresh process that has parsed no list.
        CountDownLatch idle = new CountDownLatch(1);
        // await returns only after the executor has run the countDown task queued here.
        SingleExecutor.getInstance().execute(idle::countDown);
        idle.await();
        // The static parser list is cleared by reflection after that wait, so a later parse cannot
        // refill it from the start's own run.
        AppTestRule.setStatic(AppProtectFactory.class, "sParserInfoList", null);
    }

    @After
    public void tearDown() {
        // Rows are removed again after each test so the next one starts with an empty table.
        for (ProtectApp row : new Select().from(ProtectApp.class).<ProtectApp>execute()) {
            row.delete();
        }
    }

    @Test
    public void enableDialogGuidesToUsageAccessThenListTogglesAreStored() {
        // Two launchable apps are installed and Maps is pre-protected, while usage access is
        // refused, so the enable flow has to go through the grant guide.
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        protect("com.example.maps");
        setUsageAccess(AppOpsManager.MODE_IGNORED);

        ProtectAppListActivity.startAndGuide(app);
        Host.step();
        Host.top().findViewById(R.id.btn_submit).performClick();
        Host.step();
        // The guide's hint text is checked to contain the app name shown on the same page.
        ProtectGrantGuideActivity guide = (ProtectGrantGuideActivity) Host.top();
        assertTrue(((TextView) guide.findViewById(R.id.hint)).getText().toString()
                .contains(((TextView) guide.findViewById(R.id.app_name)).getText()));

        // Granting access is all that happens next; the wait for the list screen shows that
        // something in the background notices the new mode and returns to the list.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        waitUntil(() -> Host.top() instanceof ProtectAppListActivity);
        assertTrue(AppProtectConfig.Companion.isOpenAppProtect());
        RecyclerView list = Host.top().findViewById(R.id.recycler_view);
        // Four children are the two section headers and one app under each: the protected Maps
        // under the recommended header and Mail under the apps header.
        waitUntil(() -> list.getChildCount() == 4);
        Host.run(Duration.ofMillis(100));
        assertEquals(Arrays.asList(app.getString(R.string.app_protect_app_list_recommend), "Maps",
                app.getString(R.string.app_protect_app_list_apps), "Mail"), rowTexts(list));

        // Three clicks on Mail toggle it on, off and on again, and one click on Maps removes the
        // row saved by protect, so only the mail package is left stored.
        row(list, "Mail").performClick();
        row(list, "Mail").performClick();
        row(list, "Mail").performClick();
        row(list, "Maps").performClick();
        assertEquals(Arrays.asList("com.example.mail"), storedPackages());
    }

    @Test
    public void closedEnableDialogStopsWaitingForUsageAccess() {
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        AppProtectDialogActivity.Companion.start(app);
        Host.step();
        Activity dialog = Host.top();
        // Submit moves on to the guide, back returns to the dialog, and close dismisses it;
        // `dialog` is kept from before so close is clicked on that same instance.
        dialog.findViewById(R.id.btn_submit).performClick();
        Host.step();
        Host.back();
        dialog.findViewById(R.id.btn_close).performClick();
        Host.step();

        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // A second of host time after granting access brings up no activity and leaves protect
        // off, so closing the dialog stopped the wait for the grant.
        Host.run(Duration.ofMillis(1000));
        assertNull(Host.top());
        assertFalse(AppProtectConfig.Companion.isOpenAppProtect());
    }

    @Test
    public void protectedAppComingToFrontOpensFloatPage() {
        protect("com.example.mail");
        openAppProtect();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // A launcher package moved to the foreground 100 ms ago is the baseline; the service then
        // polls for a second of real time without opening anything.
        shadowOf(usage).addEvent("com.example.launcher", System.currentTimeMillis() - 100, UsageEvents.Event.MOVE_TO_FOREGROUND);

        AppProtectService.start(app);
        runFor(1000);
        assertNull(Host.top());

        // Only when the protected package moves to the foreground does the float page appear, with
        // the app-protect action and title.
        shadowOf(usage).addEvent("com.example.mail", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        waitUntil(() -> Host.top() instanceof ProtectFloatActivity);
        Activity page = Host.top();
        assertEquals("com.wifi.vpn.privacy.action.protect.float.app.protect", page.getIntent().getAction());
        assertEquals(app.getString(R.string.protect_float_app), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void protectedAppOutOfFreeTimeOpensNoTimeDialog() {
        protect("com.example.mail");
        openAppProtect();
        // With the out-of-free-time flag set, the same foreground event opens the no-time dialog
        // instead of the float page, tagged with its origin in the extra.
        VpnConfig.Companion.setUseOutFreeTime(true);

        AppProtectService.start(app);
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent("com.example.mail", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        waitUntil(() -> Host.top() instanceof ExtendHasTimeDialogActivity);
        assertEquals("from_app_protect", Host.top().getIntent().getStringExtra("extra_action_no_time_from"));
    }

    @Test
    public void startHandledAfterTheServiceIsDestroyedPollsNothing() throws Exception {
        // The service is created and destroyed before any start is handled.
        ServiceController<AppProtectService> service = Robolectric.buildService(AppProtectService.class).create();
        service.destroy();
        // IntentService's worker runs a start it has already taken even when onDestroy came first.
        Method handle = AppProtectService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        // onHandleIntent is called by reflection with a null intent on its own thread; the test
        // passes only if that call returns within two seconds, so after destroy no poll loop keeps
        // running. An error thrown on that thread ends only that thread, and the verdict rests on
        // isAlive.
        Thread worker = new Thread(() -> {
            try {
                handle.invoke(service.get(), (Intent) null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        worker.start();
        worker.join(2000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void cloudListIsDownloadedCheckedAndStoredAsRows() throws Exception {
        install("com.android.browser", "Browser");
        install("com.example.notes", "Notes");
        // The remote index JSON carries the MD5 of the expected cloud file in its "index" field.
        JsonObject index = new Gson().fromJson(FirebaseRemoteConfig.getInstance()
                .getString("REMOTE_KEY_APP_PROTECT_INDEX"), JsonObject.class);
        String md5 = index.get("index").getAsString();

        // After launch the browser package from the cloud list is stored, while the installed
        // notes app is not. The stored index equals the remote one, and the saved file hashes to
        // the same lowercase MD5.
        Host.launch();
        waitUntil(() -> storedPackages().contains("com.android.browser"));
        assertEquals(md5, AppProtectConfig.Companion.getAppProtectConfigIndex(app));
        assertEquals(md5, MD5Utils.md5(AppProtectCloudConfigHelper.getCloudConfigPath(app)).toLowerCase());
        assertFalse(storedPackages().contains("com.example.notes"));
    }

    @Test
    public void cloudFileNotMatchingTheIndexIsDroppedAndBuiltInListKept() {
        install("com.android.browser", "Browser");
        install("com.whatsapp", "WhatsApp");
        JsonObject index = new Gson().fromJson(FirebaseRemoteConfig.getInstance()
                .getString("REMOTE_KEY_APP_PROTECT_INDEX"), JsonObject.class);
        // A fixed index that the downloaded file does not hash to makes the check fail. The file
        // is then dropped and the stored index stays empty, while the built-in list is kept, which
        // has WhatsApp but not the browser.
        index.addProperty("index", "0123456789abcdef0123456789abcdef");
        Map<String, Object> remote = new HashMap<>();
        remote.put("REMOTE_KEY_APP_PROTECT_INDEX", index.toString());
        FirebaseRemoteConfig.getInstance().setDefaults(remote);

        AppProtectCloudDownloader.getInstance().download(new AppProtectCloudDownloader.Config()
                .setRemoteConfigAppProtectIndexKey("REMOTE_KEY_APP_PROTECT_INDEX"));
        waitUntil(() -> storedPackages().contains("com.whatsapp"));
        assertEquals("", AppProtectConfig.Companion.getAppProtectConfigIndex(app));
        assertFalse(storedPackages().contains("com.android.browser"));
    }

    @Test
    public void cloudFileWithNoAppListLeavesStoredRows() throws Exception {
        protect("com.example.mail");
        // An empty JSON object is written Base64-encoded in place of the cloud file, and parsing
        // it leaves the row saved before it untouched.
        Files.write(AppProtectCloudConfigHelper.getCloudConfigPath(app).toPath(),
                Base64.getEncoder().encode("{}".getBytes(StandardCharsets.UTF_8)));

        AppProtectFactory.preLoadAppsProtect();
        assertEquals(Collections.singletonList("com.example.mail"), storedPackages());
    }

    /**
     * Each package gets an installed PackageInfo labelled through nonLocalizedLabel and a
     * MAIN/LAUNCHER resolve entry, so it is listed as a launchable app under that label.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    /**
     * Saves a row with protectAble true directly, as if the user had protected the package.
     */
    private static void protect(String packageName) {
        ProtectApp row = new ProtectApp();
        row.packageName = packageName;
        row.protectAble = true;
        row.save();
    }

    /**
     * Sets the GET_USAGE_STATS app-op for this app's uid and package; MODE_IGNORED counts as not
     * granted and MODE_ALLOWED as granted.
     */
    private void setUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Grants usage access and turns the protect switch on, the two conditions the service tests
     * need before starting.
     */
    private void openAppProtect() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        AppProtectConfig.Companion.setOpenAppProtect(true);
    }

    private static List<String> storedPackages() {
        List<String> packages = new ArrayList<>();
        for (ProtectApp row : new Select().from(ProtectApp.class).<ProtectApp>execute()) {
            packages.add(row.packageName);
        }
        return packages;
    }

    /**
     * Only the RecyclerView's current children are read, so rows not laid out at the time are
     * absent from the result.
     */
    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(firstText(list.getChildAt(i)));
        }
        return texts;
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(firstText(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Searches depth-first and returns the text of the first TextView found, or null when the view
     * holds none.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Steps the host while background work (the service's poll, downloads) gets real time. */
    static void waitUntil(BooleanSupplier done) {
        // The 30 s deadline is real time; each pass steps the host once and then sleeps 20 ms so
        // background threads can progress, and the assertion fails with "timed out" once the
        // deadline passes with the condition still false.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Host.step();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void runFor(long realMillis) {
        // Reuses waitUntil with a time-only condition, so the host keeps being stepped for the
        // whole real-time span.
        long end = System.currentTimeMillis() + realMillis;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }
}
