/*
 * Mirror of LocalCoreService. Each start also starts LocalCoreService, binds it and starts
 * KeyguardService. One second after the LocalCoreService connection drops, it restarts
 * LocalCoreService, and one second after KeyguardService reports through the IDemonInterface
 * binder that it is dying, it restarts KeyguardService. Because LocalCoreService watches this
 * service the same way, either one restarts the other.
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

public class RemoteCoreService extends Service {

  private IBinder mBinder;

  private ServiceConnection mConnections;

  private Handler mHandler;

  public static void starter(@NonNull Context context) {
    Intent intent = new Intent(context, RemoteCoreService.class);
    try {
      // startService can throw, for example when the system refuses a start from the background;
      // the error is printed and the start is dropped so the caller does not crash.
      context.startService(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Nullable @Override public IBinder onBind(Intent intent) {
    return mBinder;
  }

  @Override public void onCreate() {
    super.onCreate();
    mBinder = new RemoteBinder();
    mConnections = new Connections();
    mHandler = new Handler();
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // LocalCoreService is started before the bind because the bind below has no BIND_AUTO_CREATE
    // and would not create it.
    LocalCoreService.starter(this);
    bindLocalService();
    KeyguardService.starter(this);
    // As in LocalCoreService, the system recreates this service after a kill, and onStartCommand
    // then runs again and rebinds.
    return START_STICKY;
  }

  private void restartKeyguardService() {
    mHandler.postDelayed(new Runnable() {
      @Override public void run() {
        KeyguardService.starter(RemoteCoreService.this);
      }
    }, 1000);
  }

  private class RemoteBinder extends IDemonInterface.Stub {

    @Override public String getServiceName() throws RemoteException {
      // Differs from the name LocalCoreService's binder returns, so the two binders report
      // different names.
      return "RemoteCoreService";
    }

    @Override public void onKeyguardDead() throws RemoteException {
      restartKeyguardService();
    }
  }

  private class Connections implements ServiceConnection {

    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      // do nothing
    }

    /**
     * Fires when LocalCoreService's process goes away; a normal unbind does not call it.
     */
    @Override public void onServiceDisconnected(ComponentName name) {
      mHandler.postDelayed(new Runnable() {
        @Override public void run() {
          LocalCoreService.starter(RemoteCoreService.this);
        }
      }, 1000);
    }
  }

  protected void bindLocalService() {
    Intent intent = new Intent(this, LocalCoreService.class);
    bindService(intent, mConnections, BIND_IMPORTANT);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    unbindService(mConnections);
    // Destroying this service starts LocalCoreService again, so its partner stays up.
    LocalCoreService.starter(this);
  }
}
