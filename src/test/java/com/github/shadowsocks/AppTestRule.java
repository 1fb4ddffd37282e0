package com.github.shadowsocks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.bumptech.glide.Glide;
import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.bg.TunnelService;
import com.github.shadowsocks.home.HomeActivity;
import com.github.shadowsocks.manager.ConnectStateManager;
import com.github.shadowsocks.reward.admob.AdmobRewardLoader;
import com.github.shadowsocks.timer.UITimerHelper;
import com.github.shadowsocks.uninstall.InstallConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.hwangjr.rxbus.RxBus;
import com.sydetec.suandroidbase.component.AppExitHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import host.Host;

/**
 * Each test as a fresh start of the app with the backend replacement up. Robolectric gives each test a new Application
 * but keeps the app's singletons for the whole JVM: before a test, this drops what earlier tests left in them, which a
 * new process starts without; after it, it ends what the test runs and undoes the knobs that tests set.
 * Also the helpers that several tests use.
 */
public class AppTestRule extends ExternalResource {
    private static final String BACKEND_DATA = System.getProperty("backend.data");

    @Override
    protected void before() throws Throwable {
        BackendServer.start();
        // what earlier tests' screens and connects left in the app's singletons
        ConnectStateManager.connectState = 0;
        ((List<?>) field(ConnectStateManager.Companion.getInstance(), "vpnConnectStateListeners")).clear();
        UITimerHelper.get().stopTimer();
        UITimerHelper.get().removeAllListener();
        ((List<?>) field(AdmobRewardLoader.get(), "mAnimListenerContainer")).clear();
        ((Map<?, ?>) field(RxBus.get(), "mSubscribers")).clear();
        // the ad manager and its cached ads; the app's exit hook ends them
        AppExitHelper.getInstance().onAppExit();
        // these keep the first Application they met
        setStatic(InstallConfig.class, "sPrefs", null);
        Glide.tearDown();
    }

    @Override
    protected void after() {
        FirebaseRemoteConfig.setPublishedValues(Collections.<String, String>emptyMap());
        BillingServiceStandIn.clearPurchases();
        BackendServer.timestampOffsetMillis = 0;
        TunnelService.connectDelayMillis = 0;
        BaseService.usingVpnMode = true;
        System.setProperty("backend.data", BACKEND_DATA);
        Host.endAll();
        BackendServer.stop();
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static void setStatic(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the app step by step until the condition holds, failing once this much simulated time has passed. */
    public static void runUntil(Duration limit, BooleanSupplier done) {
        long end = SystemClock.uptimeMillis() + limit.toMillis();
        while (!done.getAsBoolean()) {
            assertTrue("not reached within " + limit + "; on top: " + Host.top(), SystemClock.uptimeMillis() < end);
            Host.step();
        }
    }

    /** runUntil with a limit of 15 s. */
    public static void runUntil(BooleanSupplier done) {
        runUntil(Duration.ofSeconds(15), done);
    }

    /** Home after the launch, the splash and its ad, its network-protect dialog closed. */
    public static HomeActivity reachHome() {
        Host.launch();
        Host.run(Duration.ofSeconds(9));
        if (!(Host.top() instanceof HomeActivity)) {
            Host.back();
        }
        assertTrue(Host.top() instanceof HomeActivity);
        return (HomeActivity) Host.top();
    }

    /** Home started on its own, once its network-protect dialog (shown on every start) is closed. */
    public static HomeActivity startHome() {
        HomeActivity home = (HomeActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Host.run(Duration.ofSeconds(2));
        if (Host.top() != home) {
            Host.back();
        }
        return home;
    }

    /** The system reports another app in front to this context (Robolectric reports this app by default). */
    public static void notInFront(Context context) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** A view on screen that shows some text, itself or in a child. */
    public static boolean hasText(View view) {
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
}
