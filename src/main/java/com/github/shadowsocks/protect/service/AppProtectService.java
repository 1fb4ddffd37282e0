/*
 * Polls the foreground app and, when it is stored in the ProtectApp table, opens a prompt while
 * the VPN is not connected but mobile data or Wi-Fi is. onCreate sets the loop flag and registers
 * a receiver for screen and package actions. The first intent the IntentService worker handles
 * then runs checkState, which polls every 500 ms until onDestroy clears the flag. The receiver
 * pauses polling while the screen is off and fills a skip set, unProtectPackageSet.
 * lastTopPackageName and curProtectPackageName make a prompt fire once per switch into an app, not
 * on every poll.
 */
package com.github.shadowsocks.protect.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.github.shadowsocks.PrivateWifiApplication;
import com.github.shadowsocks.config.VpnConfig;
import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.manager.ConnectStateManager;
import com.github.shadowsocks.manager.UserStateManager;
import com.github.shadowsocks.outerextend.ExtendHasTimeDialogActivity;
import com.github.shadowsocks.protect.config.AppProtectConfig;
import com.github.shadowsocks.protect.model.ProtectApp;
import com.sydetec.common.android.NetworkUtils;
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AppProtectService extends IntentService {

    public static boolean sHasShowDialog = false;

    private final String TAG = "protect";

    /**
     * Clears unProtectPackageSet after the screen goes off. It is replaced on each screen-off and
     * cancelled on screen-on and in onDestroy.
     */
    private Timer timer;

    private ActivityManager activityManager;

    /**
     * Set to "lockScreen" on screen-off, so the first app seen after the screen comes back counts
     * as a change even if it is the app used before.
     */
    private volatile String lastTopPackageName = "";

    /**
     * Protected package the last prompt was for. protectApp skips the prompt while this equals the
     * new package.
     */
    private String curProtectPackageName = "";

    private ScreenStateReceiver screenStateReceiver;

    /**
     * Written on the main thread by onCreate and onDestroy and read by the worker's loop, hence
     * volatile.
     */
    private volatile boolean loop = false;

    private boolean isRunning = false;

    /**
     * Set by the receiver on the main thread and read by the polling worker thread.
     */
    private volatile boolean isScreenOn = true;
    //用于存储当前app运行时，没有弹出引导页面
    private Set<String> unProtectPackageSet = Collections.synchronizedSet(new HashSet<>());

    /**
     * startService can throw, for example IllegalStateException when a background app starts a
     * service on newer Android versions; such a failure is only logged.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AppProtectService.class);
        try {
            context.startService(starter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AppProtectService() {
        // Names the single worker thread that runs checkState for the service's whole life.
        super("LockService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Keeps a queued intent from starting a second polling loop. isRunning is set inside
        // checkState. loop is set in onCreate, so an intent handled after onDestroy polls nothing.
        if (!isRunning) {
            checkState();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loop = true;
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        screenStateReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        // Of the two custom actions, only ACTION_ADD_PACKAGE_NAME has a branch in onReceive.
        filter.addAction("EXTRA_PACKAGE_NAME");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("ACTION_ADD_PACKAGE_NAME");
        // Only senders holding the app's signature permission (the app itself, or the system for the
        // screen actions) reach the receiver.
        registerReceiver(screenStateReceiver, filter, getPackageName() + ".permission.APP_PROTECT", null);
    }

    /**
     * Blocks the worker thread in a 500 ms polling loop and sets isRunning on every pass. A
     * package counts only when it differs from the last one seen: staying in one app for a minute
     * means 120 polls but a single shouldProtect call.
     */
    private void checkState() {
        // 如果屏幕在亮，先进行保存上一次的状态，再进行保存当前点击的应用
        while (loop) {
            isRunning = true;
            if (isScreenOn) {
                String packageName = getLauncherTopApp(this, activityManager);
                if (!TextUtils.isEmpty(packageName) && !packageName.equals(lastTopPackageName)) {
                    lastTopPackageName = packageName;
                    if (shouldProtect(packageName)) {
                        curProtectPackageName = packageName;
                    } else if (!packageName.equals(PrivateWifiApplication.getAppContext().getPackageName())) {
                        curProtectPackageName = "";
                    }
                }
            }
            try {
                // An interrupt is only logged, and polling goes on while loop is true.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查包名是否在受保护应用列表中，如果在，则进行应用拦截
     *
     * @param packageName packageName
     */
    private boolean shouldProtect(String packageName) {
        FirebaseStatistics.onEvent("appProtectPage_should_view");
        if (!UserStateManager.isRealOpenAppProtect() || unProtectPackageSet.contains(packageName)) {
            return false;
        }
        // Prompts only when the VPN is not connected and mobile data or Wi-Fi is
        // connected.
        if (ConnectStateManager.Companion.getConnectState() != BaseService.CONNECTED && (NetworkUtils.isMobileNetworkConnected(this)
                || NetworkUtils.isWifiConnected(this))) {
            List<ProtectApp> protectApps = new Select().from(ProtectApp.class).execute();
            for (ProtectApp app : protectApps) {
                if (app.packageName.equals(packageName)) {
                    protectApp(packageName);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Below Lollipop it takes the package of the top task's activity. From Lollipop on it scans
     * usage events from the last 10 seconds, and the last MOVE_TO_FOREGROUND wins: events for A
     * then B give B. Without usage access the query yields no events, so the result is empty,
     * which checkState treats as no change.
     */
    public String getLauncherTopApp(Context context, ActivityManager activityManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(1);
            if (null != appTasks && !appTasks.isEmpty()) {
                return appTasks.get(0).topActivity.getPackageName();
            }
        } else {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long endTime = System.currentTimeMillis();
            // An app that came forward more than 10 000 ms ago yields nothing here, but
            // lastTopPackageName already holds it.
            long beginTime = endTime - 10000;
            String packageName = "";
            // One Event object is reused for every getNextEvent call.
            UsageEvents.Event event = new UsageEvents.Event();
            UsageEvents usageEvents = usageStatsManager.queryEvents(beginTime, endTime);
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    packageName = event.getPackageName();
                }
            }
            if (!TextUtils.isEmpty(packageName)) {
                return packageName;
            }
        }
        return "";
    }

    /**
     * Runs inside shouldProtect before checkState records the package, so the check below compares
     * against the previous protected app. With free time in use and reward ads enabled it opens
     * the no-time dialog; otherwise it sends the protect activity intent.
     */
    private void protectApp(String packageName) {
        //当前是使用的免费时长，如果是可以获取视频奖励
        if (VpnConfig.Companion.isUseOutFreeTime() && UserStateManager.isReqRewardAdsEnable()) {
            // 跳转到锁应用拦截
            if (!curProtectPackageName.equals(packageName)) {
                FirebaseStatistics.onEvent("appProtectPage_timeout_not_view");
                ExtendHasTimeDialogActivity.Companion.startNoTime(this, "from_app_protect");
            }
        } else if (VpnConfig.Companion.isUseOutFreeTime() && !UserStateManager.isReqRewardAdsEnable()) {
            // 跳转到锁应用拦截
            if (!curProtectPackageName.equals(packageName)) {
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK is needed because a Service has no activity task to start
                // the activity into.
                intent.setPackage(PrivateWifiApplication.Companion.getApp().getDeviceContext().getPackageName());
                intent.setAction("com.wifi.vpn.privacy.action.protect.float.app.protect");
                // Tells the prompt which app triggered it.
                intent.putExtra("EXTRA_PACKAGE_NAME", packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        } else if (!VpnConfig.Companion.isUseOutFreeTime()) {
            // 跳转到锁应用拦截
            if (!curProtectPackageName.equals(packageName)) {
                Intent intent = new Intent();
                intent.setPackage(PrivateWifiApplication.Companion.getApp().getDeviceContext().getPackageName());
                intent.setAction("com.wifi.vpn.privacy.action.protect.float.app.protect");
                intent.putExtra("EXTRA_PACKAGE_NAME", packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // checkState's while loop ends on its next pass, at most about 500 ms later.
        loop = false;
        isRunning = false;
        if (timer != null) {
            timer.cancel();
        }
        // Pairs with the registration in onCreate.
        unregisterReceiver(screenStateReceiver);
        super.onDestroy();
    }

    private class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every action is ignored while app protect is off in AppProtectConfig, and isScreenOn
            // then keeps its last value.
            if (!TextUtils.isEmpty(action) && AppProtectConfig.Companion.isOpenAppProtect()) {
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    isScreenOn = false;
                    lastTopPackageName = "lockScreen";
                    if (timer != null) {
                        timer.cancel();
                    }
                    // Each screen-off replaces the earlier timer, so the set is cleared 180 000 ms
                    // after the latest screen-off unless a screen-on cancels it first.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            //3分钟后清空引导页面未弹出的包名
                            unProtectPackageSet.clear();
                        }
                    }, 180000);
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    isScreenOn = true;
                    if (timer != null) {
                        timer.cancel();
                    }
                } else if (action.equals("ACTION_ADD_PACKAGE_NAME")) {
                    String packageName = intent.getStringExtra("EXTRA_PACKAGE_NAME");
                    if (AppProtectConfig.Companion.isOpenAppProtect()) {
                        // The set is synchronized because this main-thread receiver and the
                        // polling worker both use it. shouldProtect returns false for this package
                        // until the set is cleared.
                        unProtectPackageSet.add(packageName);
                    }
                }
            }
        }
    }
}
