/*
 * Long-running service that hosts a KeyguardMonitor for screen, unlock and call broadcasts and
 * links itself to the keep-alive services. By default each start binds LocalCoreService and
 * RemoteCoreService, and it can also bind a caller's own service; each peer's IDemonInterface is
 * cached when it connects. On destroy it unregisters and unbinds, re-enables the system lock
 * screen if the screen is off, and calls onKeyguardDead on every peer still held. The core
 * services answer that by starting this service again one second later.
 */
package com.sydetec.suandroidbase.keyguard;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.sydetec.keepalive.IDemonInterface;
import com.sydetec.suandroidbase.keepalive.LocalCoreService;
import com.sydetec.suandroidbase.keepalive.RemoteCoreService;
import com.sydetec.suandroidbase.power.PowerManagerHelper;

public class KeyguardService extends Service {

  private KeyguardMonitor mKeyguardReceiver;

  private ServiceConnection mRemoteConn;

  private ServiceConnection mLocalConn;

  private ServiceConnection mBindCallerConn;

  private boolean mCallerBound;

  private IDemonInterface mCallerService;

  private IDemonInterface mLocalDemonInterface;
  private IDemonInterface mRemoteDemonInterface;

  private KeyguardHelper mKeyguardHelper;

  public static void starter(@NonNull Context context) {
    Intent intent = new Intent(context, KeyguardService.class);
    context.startService(intent);
  }

  @Nullable @Override public IBinder onBind(Intent intent) {
    // Nothing binds to this service; it only binds out to others.
    return null;
  }

  @Override public void onCreate() {
    super.onCreate();
    // Passing true marks the monitor's broadcasts with from_service true. One instance serves both
    // filters below, so they share its duringCall flag.
    mKeyguardReceiver = new KeyguardMonitor(true);
    mKeyguardHelper = KeyguardHelper.getHelper();

    IntentFilter filter = new IntentFilter();
    // Priority only affects the order of delivery for ordered broadcasts.
    filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_USER_PRESENT);
    registerReceiver(mKeyguardReceiver, filter);

    IntentFilter filterCall = new IntentFilter();
    filterCall.setPriority(Integer.MAX_VALUE);
    filterCall.addAction(Intent.ACTION_NEW_OUTGOING_CALL);

    // 兼容不同厂商（双卡）的通话状态广播
    filterCall.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    filterCall.addAction("android.intent.action.PHONE_STATE_2");
    filterCall.addAction("android.intent.action.PHONE_STATE2");
    filterCall.addAction("android.intent.action.DUAL_PHONE_STATE");
    filterCall.addAction("android.intent.action.PHONE_STATE_EXT");

    // Registering the same receiver again adds this filter next to the first one, and
    // unregisterReceiver removes both.
    registerReceiver(mKeyguardReceiver, filterCall);

    mRemoteConn = new RemoteServiceConn();

    mLocalConn = new LocalServiceConn();

    mBindCallerConn = new BindCallerConnection();
  }

  @Override public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
    if (intent != null) {
      // "demon" defaults to true, so a plain starter() call, which adds no extras, binds both core
      // services.
      boolean isDaemon = intent.getBooleanExtra("demon", true);
      boolean isBindCaller = intent.getBooleanExtra("bind_caller", false);
      // A caller can pass bind_caller true together with its ComponentName to have this service
      // bind back to it and notify it on destroy; without a component, nothing is bound.
      ComponentName componentName = intent.getParcelableExtra("caller_component");
      if (isDaemon) {
        bindLocalService();
        bindRemoteService();
      }
      if (isBindCaller && componentName != null) {
        Intent bindIntent = new Intent();
        bindIntent.setComponent(componentName);
        // setPackage limits the bind to a component inside this app.
        bindIntent.setPackage(getPackageName());
        bindService(bindIntent, mBindCallerConn, Context.BIND_IMPORTANT);
        // Never reset once set; every start with these extras binds again with the same connection
        // object.
        mCallerBound = true;
      }
    }
    return START_STICKY;
  }

  private void bindLocalService() {
    Intent intent = new Intent(this, LocalCoreService.class);
    // Without BIND_AUTO_CREATE this bind does not create LocalCoreService; it connects only while
    // that service is running after being started. The same holds for RemoteCoreService below.
    bindService(intent, mLocalConn, BIND_IMPORTANT);
  }

  private void bindRemoteService() {
    Intent intent = new Intent(this, RemoteCoreService.class);
    bindService(intent, mRemoteConn, BIND_IMPORTANT);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    try {
      // Order matters: unregisterReceiver is first in the try, so if it throws, both unbinds are
      // skipped.
      unregisterReceiver(mKeyguardReceiver);
      unbindService(mLocalConn);
      unbindService(mRemoteConn);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Stopped separately, because unregistering the receiver does not cancel a TelephonyManager
    // listener.
    mKeyguardReceiver.stopListening(this);
    if (mCallerBound) {
      unbindService(mBindCallerConn);
    }
    // If the service ends while the screen is off, the system lock screen is turned back on.
    if (!PowerManagerHelper.isScreenOn(this, true)) {
      mKeyguardHelper.enableSystemKeyguard();
    }
    // Unbinding does not call onServiceDisconnected, so these fields still hold the proxies
    // captured on connect unless a peer's process died. LocalCoreService and RemoteCoreService
    // answer onKeyguardDead by starting this service again after one second.
    if (mLocalDemonInterface != null) {
      try {
        mLocalDemonInterface.onKeyguardDead();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    if (mRemoteDemonInterface != null) {
      try {
        mRemoteDemonInterface.onKeyguardDead();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    if (mCallerService != null) {
      try {
        mCallerService.onKeyguardDead();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  private class LocalServiceConn implements ServiceConnection {

    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      try {
        // asInterface wraps the binder, which in LocalCoreService is its LocalBinder.
        mLocalDemonInterface = IDemonInterface.Stub.asInterface(service);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override public void onServiceDisconnected(ComponentName name) {
      // Cleared when LocalCoreService's process dies, so onDestroy skips calling into it.
      mLocalDemonInterface = null;
    }
  }

  private class RemoteServiceConn implements ServiceConnection {

    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      try {
        mRemoteDemonInterface = IDemonInterface.Stub.asInterface(service);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override public void onServiceDisconnected(ComponentName name) {
      mRemoteDemonInterface = null;
    }
  }

  private class BindCallerConnection implements ServiceConnection {

    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      try {
        // The caller's service must return an IDemonInterface binder for onKeyguardDead to reach
        // it from onDestroy.
        mCallerService = IDemonInterface.Stub.asInterface(service);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override public void onServiceDisconnected(ComponentName name) {
      mCallerService = null;
    }
  }
}
