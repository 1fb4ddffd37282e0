// Stand-in for the VPN tunnel service (a device stand-in: the tunnel's native part can't be had): a VpnService that opens no
// tunnel and reports its states to the registered callbacks as it is started (1, 2), stopped (3, 4) or force-closed (5).
// Test-only knob: connectDelayMillis, the (simulated) time from 1 to 2, 0 unless a test sets it.
package com.github.shadowsocks.bg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback;
import com.github.shadowsocks.database.Profile;

public class TunnelService extends VpnService {
    private static final String ACTION_CLOSE = "com.github.shadowsocks.CLOSE";
    private static final String ACTION_FORCE_CLOSE = "com.github.shadowsocks.FORCE_CLOSE";

    public static long connectDelayMillis;

    private final RemoteCallbackList<IShadowsocksServiceCallback> callbacks = new RemoteCallbackList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = BaseService.IDLE;
    private Profile profile;

    /**
     * Starts the tunnel with this profile. A tunnel that is already up is started again.
     */
    public static void start(Context context, Profile profile) {
        Intent intent = new Intent(context, TunnelService.class);
        intent.putExtra("host", profile.host);
        intent.putExtra("remotePort", profile.remotePort);
        intent.putExtra("password", profile.password);
        intent.putExtra("method", profile.method);
        intent.putExtra("route", profile.route);
        context.startService(intent);
    }

    /**
     * Stops a starting or running tunnel; a tunnel that is not up ignores it.
     */
    public static void stop(Context context) {
        context.sendBroadcast(new Intent(ACTION_CLOSE).setPackage(context.getPackageName()));
    }

    /**
     * Drops a starting or running tunnel without the stop steps; a tunnel that is not up ignores it.
     */
    public static void forceClose(Context context) {
        context.sendBroadcast(new Intent(ACTION_FORCE_CLOSE).setPackage(context.getPackageName()));
    }

    private final IShadowsocksService.Stub binder = new IShadowsocksService.Stub() {
        @Override
        public int getState() {
            return state;
        }

        @Override
        public void registerCallback(IShadowsocksServiceCallback cb) {
            callbacks.register(cb);
        }

        @Override
        public void unregisterCallback(IShadowsocksServiceCallback cb) {
            callbacks.unregister(cb);
        }
    };

    private final Runnable connected = new Runnable() {
        @Override
        public void run() {
            changeState(BaseService.CONNECTED);
        }
    };

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (state != BaseService.CONNECTING && state != BaseService.CONNECTED) {
                return;
            }
            handler.removeCallbacks(connected);
            if (ACTION_FORCE_CLOSE.equals(intent.getAction())) {
                changeState(BaseService.FORCE_DISCONNECT);
                // A force-closed tunnel is down; the 5 above is its only report.
                state = BaseService.STOPPED;
            } else {
                changeState(BaseService.STOPPING);
                changeState(BaseService.STOPPED);
            }
            profile = null;
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ACTION_CLOSE);
        filter.addAction(ACTION_FORCE_CLOSE);
        registerReceiver(closeReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            profile = new Profile();
            profile.host = intent.getStringExtra("host");
            profile.remotePort = intent.getIntExtra("remotePort", 0);
            profile.password = intent.getStringExtra("password");
            profile.method = intent.getStringExtra("method");
            profile.route = intent.getStringExtra("route");
            handler.removeCallbacks(connected);
            changeState(BaseService.CONNECTING);
            handler.postDelayed(connected, connectDelayMillis);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(connected);
        unregisterReceiver(closeReceiver);
        callbacks.kill();
        super.onDestroy();
    }

    private void changeState(int newState) {
        state = newState;
        String profileName = profile == null ? null : profile.host;
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                callbacks.getBroadcastItem(i).stateChanged(newState, profileName, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }
}
