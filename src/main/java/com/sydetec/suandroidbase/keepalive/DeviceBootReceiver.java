/*
 * On boot, starts KeepHelperIntentService with the BOOT_COMPLETE action. On unlock, re-sends the
 * event inside the app as the custom USER_PRESENT broadcast.
 */
package com.sydetec.suandroidbase.keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 开机启动监听
public class
DeviceBootReceiver extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
      KeepHelperIntentService.startupService(context, "com.sydetec.base.action.BOOT_COMPLETE");
    } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
      Intent in = new Intent("com.sydetec.keyguard.ACTION.USER_PRESENT");
      // from_service false sets these copies apart from the ones KeyguardMonitor sends while
      // registered by KeyguardService, which carry true.
      in.putExtra("from_service", false);
      in.setPackage(context.getPackageName());
      context.sendBroadcast(in);
    }
  }
}
