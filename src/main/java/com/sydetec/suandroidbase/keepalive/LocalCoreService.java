/*
 * Watches the other keep-alive services. On every start it binds RemoteCoreService and starts
 * KeyguardService. One second after the RemoteCoreService connection drops, it restarts that
 * service, and one second after KeyguardService reports through the IDemonInterface binder that it
 * is dying, it restarts KeyguardService. RemoteCoreService does the mirror image, so each one
 * brings the other back.
 */
package com.sydetec.suandroidbase.keepalive;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sydetec.keepalive.IDemonInterface;
import com.sydetec.suandroidbase.keyguard.KeyguardService;

public class LocalCoreService extends Service {

  private IBinder mBinder;

  private ServiceConnection mConnection;

  private Handler mHandler;

  public static void starter(@NonNull Context context) {
    Intent intent = new Intent(context, LocalCoreService.class);
    context.startService(intent);
  }

  @Nullable @Override public IBinder onBind(Intent intent) {
    // KeyguardService and RemoteCoreService get the LocalBinder created in onCreate.
    return mBinder;
  }

  @Override public void onCreate() {
    super.onCreate();
    mBinder = new LocalBinder();
    mConnection = new LocalConnection();
    // Created on the main thread, where onCreate runs; it carries the one-second delayed restarts.
    mHandler = new Handler();
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    bindRemoteService();
    KeyguardService.starter(this);
    // START_STICKY asks the system to recreate the service after its process is killed. The system
    // then calls onStartCommand again, which rebinds.
    return START_STICKY;
  }

  private void restartKeyguardService() {
    mHandler.postDelayed(new Runnable() {
      @Override public void run() {
        KeyguardService.starter(LocalCoreService.this);
      }
    }, 1000);
  }

  protected class LocalConnection implements ServiceConnection {

    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      // do nothing
    }

    /**
     * Called when the bound service's process dies, not on a normal unbind; the restart is delayed
     * by one second.
     */
    @Override public void onServiceDisconnected(ComponentName name) {
      mHandler.postDelayed(new Runnable() {
        @Override public void run() {
          RemoteCoreService.starter(LocalCoreService.this);
        }
      }, 1000);
    }
  }

  private class LocalBinder extends IDemonInterface.Stub {

    @Override public String getServiceName() throws RemoteException {
      return "LifelyLocalCoreService";
    }

    /**
     * KeyguardService calls this from its onDestroy.
     */
    @Override public void onKeyguardDead() throws RemoteException {
      restartKeyguardService();
    }
  }

  private void bindRemoteService() {
    Intent intent = new Intent(this, RemoteCoreService.class);
    // Without BIND_AUTO_CREATE this bind does not create RemoteCoreService; it connects only while
    // that service is running after being started.
    bindService(intent, mConnection, BIND_IMPORTANT);
  }

  @Override public void onDestroy() {
    super.onDestroy();

    unbindService(mConnection);
    // Starting the partner here means destroying this service brings RemoteCoreService back if it
    // is gone.
    RemoteCoreService.starter(this);
  }
}
