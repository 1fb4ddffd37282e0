/*
 * Application base that runs shared startup when the process is created. It caches the subclass's
 * debug flag in a static field, applies it to toasts and the crash handler, runs init, records
 * version changes, optionally reads the Play install referrer, then initializes Firebase.
 * Subclasses supply isDebug, and may opt into the referrer lookup or override init and the
 * referrer callback. The referrer lookup connects asynchronously; on OK it reads the details
 * through getReferDetail, passes them to onGetInstallRefferSuccess and closes the connection.
 */
package com.sydetec.suandroidbase.component;

import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.firebase.FirebaseApp;
import com.sydetec.common.android.SystemUtils;
import com.sydetec.suandroidbase.SUApplication;
import com.sydetec.suandroidbase.config.CommonConfig;
import com.sydetec.suandroidbase.keepalive.KeepHelperIntentService;
import com.sydetec.suandroidbase.utils.LogUtils;
import com.sydetec.suandroidbase.utils.ToastHelper;

public abstract class BaseSUApplication extends BaseApplication {
    private static boolean sIsDebug;
    private InstallReferrerClient mClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored statically so isDeveloperMode can answer without an instance; it reads false
        // until onCreate has run.
        sIsDebug = isDebug();

        ToastHelper.setDebug(sIsDebug);
        DefaultCrashHandler.setupDefaultHandler(this, isDebug());

        // init runs before updateConfig, so any CommonConfig version read inside init still sees
        // the values from the previous run.
        init(sIsDebug);

        updateConfig();

        analyzeInstallReferrer();

        // firebase 初始化
        FirebaseApp.initializeApp(this);
    }

    private void updateConfig() {
        // 0 is the fallback when nothing was stored, so a first install counts as an upgrade: with
        // current code 5 and nothing stored, 5 is recorded as current and 0 as last.
        int storedVersionCode = CommonConfig.getAppVersionCode(0);
        String storeVersionName = CommonConfig.getAppVersionName();

        // 判断从旧版本升级而来
        int currentVersionCode = SystemUtils.getVersionCode(this);
        // An equal code (same build) or a lower one (downgrade) leaves the stored values
        // untouched.
        if (currentVersionCode > storedVersionCode) {
            // 记录新版本
            CommonConfig.setAppVersionCode(currentVersionCode);
            // The old code and name were read into locals before the current values are
            // overwritten, so the last-version fields get the previous values.
            CommonConfig.setLastAppVersionCode(storedVersionCode);

            CommonConfig.setAppVersionName(SystemUtils.getVersionName(this));
            CommonConfig.setLastAppVersionName(storeVersionName);
        }
    }

    public abstract boolean isDebug();

    public static BaseSUApplication getSydeTec() {
        return (BaseSUApplication) BaseApplication.getBaseApplication();
    }

    /**
     * 是否启用保活机制
     *
     * @return 默认不启用
     */
    public boolean isKeepAliveEnable() {
        return false;
    }

    public static boolean isDeveloperMode() {
        return sIsDebug;
    }

    /**
     * Returns false here, so analyzeInstallReferrer does nothing unless a subclass overrides this.
     */
    protected boolean isAnalyzeInstallReferrer() {
        return false;
    }

    /**
     * An override that skips super also skips SUApplication.init and the keep-alive service start.
     */
    protected void init(boolean debug) {
        SUApplication.init(this, debug);

        // 启动 KeepHelperIntentService
        KeepHelperIntentService.startupService(this, "com.sydetec.base.action.APP_START");
    }

    protected void analyzeInstallReferrer() {
        if (isAnalyzeInstallReferrer()) {
            //Create an instance of the Referrer client
            if (mClient == null) {
                // The client is built once and reused on later calls.
                mClient = InstallReferrerClient.newBuilder(BaseSUApplication.this).build();
            } else if (mClient.isReady()) {

            }

            // The result arrives in a callback; only OK reads the referrer and then ends the
            // connection, while the other codes leave the connection as it is.
            mClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established
                            getReferDetail();
                            mClient.endConnection();
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection couldn't be established
                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        }
    }

    private void getReferDetail() {
        try {
            // isReady guards against a disconnect between the OK callback and this read; a
            // RemoteException is printed and the success callback is not called.
            if (mClient != null && mClient.isReady()) {
                ReferrerDetails response = mClient.getInstallReferrer();
                String installReferrer = response.getInstallReferrer();
                long installTimeStamp = response.getInstallBeginTimestampSeconds();
                long clickTimestamp = response.getReferrerClickTimestampSeconds();

                onGetInstallRefferSuccess(installReferrer, installTimeStamp, clickTimestamp);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * By default this only logs the three values; both timestamps are in seconds, as
     * ReferrerDetails returns them.
     */
    protected void onGetInstallRefferSuccess(String installReferrer, long installTimeStamp,
                                             long clickTimestamp) {
        LogUtils.d("InstallReferrer", "installReferrer = " + installReferrer
                + " ; installTimeStamp= " + installTimeStamp
                + " ; clickTimestamp= " + clickTimestamp);
    }
}
