/*
 * Application object that sets up the app's services at process start and gives the rest of the
 * code shared access points: a static instance, a main-thread Handler, lazily built Retrofit API
 * clients and the tunnel start and stop calls. onCreate sets the static instance first, then
 * initializes the database, the remote config defaults, ads, cloud protection, the default VPN
 * config, a repeating notification alarm and two broadcast receivers. startService turns the saved
 * proxy config into a Profile, remembers it as the current profile and starts the tunnel service.
 */
package com.github.shadowsocks;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.github.shadowsocks.ad.AdConfig;
import com.github.shadowsocks.alarm.AlarmTaskReceiver;
import com.github.shadowsocks.alarm.StickyNotificationAlarmTask;
import com.github.shadowsocks.bg.TunnelService;
import com.github.shadowsocks.config.LocalVpnConfig;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.manager.CloudProtectAppManager;
import com.github.shadowsocks.net.api.ApiServer;
import com.github.shadowsocks.net.api.TimeStampServer;
import com.github.shadowsocks.net.model.onlineconfig.Proxy;
import com.github.shadowsocks.outerextend.AutoConnectDialogReceiver;
import com.github.shadowsocks.uninstall.InstallRemindReceiver;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sydetec.ad.DcAdNetWork;
import com.sydetec.suandroidbase.component.BaseSUApplication;
import com.sydetec.suandroidbase.network.RetrofitFactory;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class PrivateWifiApplication extends BaseSUApplication {
    /**
     * Null until onCreate runs, so code that runs before the application is created sees null.
     */
    public static PrivateWifiApplication app;
    /**
     * Gives Kotlin-style callers Companion.getApp(), which returns the same static instance.
     */
    public static final Companion Companion = new Companion();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ApiServer apiServer;
    private TimeStampServer timeStampServer;
    private Profile currentProfile;

    public static PrivateWifiApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so code run by the base class can already reach the
        // instance.
        app = this;
        super.onCreate();
        ActiveAndroid.initialize(this);
        // The defaults give Remote Config values before any fetch has completed.
        getRemoteConfig().setDefaults(R.xml.remote_config_defaults);
        DcAdNetWork.getInstance().init(this, new DcAdNetWork.Config()
                .admobConfig(AdConfig.INSTANCE.getAdmobAppId())
                .debug(isDebug()));
        CloudProtectAppManager.INSTANCE.initCloudProtect(this);
        LocalVpnConfig.Companion.saveDefaultFixedVpnConfig();
        AlarmTaskReceiver.schedule(this, new StickyNotificationAlarmTask());

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        packageFilter.addDataScheme("package");
        registerReceiver(new InstallRemindReceiver(this), packageFilter);
        // ACTION_USER_PRESENT is sent when the user unlocks the device.
        registerReceiver(new AutoConnectDialogReceiver(), new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public boolean isDebug() {
        // True for a debuggable build; onCreate passes it to the ad SDK as its debug switch.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * A Handler on the main looper.
     */
    public Handler getHandler() {
        return handler;
    }

    public Context getDeviceContext() {
        return this;
    }

    public FirebaseRemoteConfig getRemoteConfig() {
        return FirebaseRemoteConfig.getInstance();
    }

    /**
     * synchronized so two threads asking at once share one client instead of each building one.
     */
    public synchronized ApiServer getApiServer() {
        if (apiServer == null) {
            apiServer = RetrofitFactory.create("https://updates.example/", ApiServer.class);
        }
        return apiServer;
    }

    /**
     * The server of both the timestamp and the VPN config endpoints.
     */
    public synchronized TimeStampServer getTimeStampServer() {
        if (timeStampServer == null) {
            timeStampServer = RetrofitFactory.create("https://vpnconfig.example/", TimeStampServer.class);
        }
        return timeStampServer;
    }

    /**
     * The profile the tunnel was last started with; null before the first start.
     */
    public Profile getCurrentProfile() {
        return currentProfile;
    }

    /**
     * Starts the tunnel with the proxy saved in LocalVpnConfig (the built-in one or one fetched
     * online).
     */
    public void startService() {
        Proxy proxy = LocalVpnConfig.Companion.getVpnConfig();
        Profile profile = new Profile();
        profile.host = proxy.ip;
        // Throws NumberFormatException when the saved port is not a decimal number, before the
        // profile is stored or the tunnel is started.
        profile.remotePort = Integer.parseInt(proxy.port);
        profile.password = proxy.pass;
        profile.method = proxy.method;
        // Stored before the start call, so getCurrentProfile already returns it while the tunnel
        // comes up.
        currentProfile = profile;
        TunnelService.start(this, profile);
    }

    /**
     * Stops the tunnel; it reports 3, then 4.
     */
    public void stopService() {
        TunnelService.stop(this);
    }

    /**
     * Drops a tunnel that is starting or up; it reports 5.
     */
    public void forceCloseService() {
        TunnelService.forceClose(this);
    }

    public static final class Companion {
        private Companion() {
        }

        public PrivateWifiApplication getApp() {
            return app;
        }
    }
}
