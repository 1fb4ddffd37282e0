/*
 * Entry point of the keep-alive chain. Each action received on the IntentService worker thread
 * decides whether to start LocalCoreService, RemoteCoreService and KeyguardService, and whether to
 * arm a two-hour alarm. APP_START and BOOT_COMPLETE do both only when isKeepAliveEnable is true.
 * KEEP_ALIVE does both without that check, KEY_GUARD_MONITOR only starts the services, and
 * REGULAR_CHECKER only re-arms the alarm.
 */
package com.sydetec.suandroidbase.keepalive;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sydetec.suandroidbase.component.BaseSUApplication;
import com.sydetec.suandroidbase.keyguard.KeyguardService;
import com.sydetec.suandroidbase.utils.LogUtils;

/**
 * 如果你的项目需要保活能力
 * 可以在Manifest中注册此Service
 */
public final class KeepHelperIntentService extends IntentService {

  /**
   * Intents are queued and handled one at a time off the main thread, and the service stops itself
   * when the queue is empty.
   */
  public static void startupService(@NonNull Context context, String action) {
    final Intent starter = new Intent(context, KeepHelperIntentService.class);
    starter.setAction(action);
    context.startService(starter);
  }

  public KeepHelperIntentService() {
    super("KeepHelperIntentService");
  }

  @Override protected void onHandleIntent(@Nullable Intent intent) {
    if (intent != null) {
      final String action = intent.getAction();
      LogUtils.d("KeepHelperIntentService","action:"+ action);
      if ("com.sydetec.base.action.APP_START".equals(action)) {
        onAppStarted(this);
      } else if ("com.sydetec.base.action.KEEP_ALIVE".equals(action)) {
        onKeyGuardMonitor(this);
        scheduleRegularLifeChecker(this);
      } else if ("com.sydetec.base.action.KEY_GUARD_MONITOR".equals(action)) {
        onKeyGuardMonitor(this);
      } else if ("com.sydetec.base.action.BOOT_COMPLETE".equals(action)) {
        if(BaseSUApplication.getSydeTec().isKeepAliveEnable()) {
          onKeyGuardMonitor(this);
          scheduleRegularLifeChecker(this);
        }
      } else if ("com.sydetec.base.action.REGULAR_CHECKER".equals(action)) {
        scheduleRegularLifeChecker(this);
      }
    }
  }

  // 两小时后再次检查
  private void scheduleRegularLifeChecker(Context context) {
    final Intent intent = new Intent(context, KeepHelperIntentService.class);
    intent.setAction("com.sydetec.base.action.REGULAR_CHECKER");
    // The component, action and request code 0 are the same every time, so this PendingIntent
    // matches the earlier one and the new alarm replaces the pending one instead of adding
    // another.
    PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // 7200000 ms is 2 h. RTC does not wake the device, so a check that falls due while the device
    // sleeps runs at the next wake-up.
    am.set(AlarmManager.RTC, System.currentTimeMillis() + 7200000L, pendingIntent);
  }

  private void onKeyGuardMonitor(Context context) {
    // Each of the three services also starts or watches the others, so starting all of them here
    // gives each one a partner that restarts it.
    LocalCoreService.starter(context);

    RemoteCoreService.starter(context);

    KeyguardService.starter(context);
  }

  private void onAppStarted(Context context) {
    if(BaseSUApplication.getSydeTec().isKeepAliveEnable()) {
      onKeyGuardMonitor(this);
      scheduleRegularLifeChecker(this);
    }
  }

}
