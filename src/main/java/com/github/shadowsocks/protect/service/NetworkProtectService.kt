/*
 * Runs as a started, unbound service that registers a connectivity broadcast receiver and
 * subscribes itself to RxBus on create, undoing both on destroy. handleNetworkConnectChanged
 * receives NetworkConnectChangedEvent. On a connect to a network whose name differs from the
 * stored current Wi-Fi name, it stores the new name, posts a notification, records analytics and
 * may open the network-protect screen. On a disconnect, it clears the stored name and, when the
 * connect state is 2, broadcasts a timer-close action. showNetworkProtectFloat and isBackground
 * decide whether and how that screen is opened.
 */
package com.github.shadowsocks.protect.service

import android.app.ActivityManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.config.VpnConfig
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.manager.ConnectStateManager
import com.github.shadowsocks.manager.UserStateManager
import com.github.shadowsocks.model.event.NetworkConnectChangedEvent
import com.github.shadowsocks.notification.NotificationHelper
import com.github.shadowsocks.outerextend.ExtendHasTimeDialogActivity
import com.github.shadowsocks.protect.config.AppProtectConfig
import com.github.shadowsocks.receiver.NetworkConnectChangedReceiver
import com.github.shadowsocks.utils.VpnNetworkUtils
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.sydetec.common.android.NetworkUtils
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics
import com.sydetec.suandroidbase.utils.LogUtils

class NetworkProtectService : Service() {
    /**
     * Assigned in onCreate; onDestroy unregisters this same instance, so the two must stay paired.
     */
    private lateinit var networkConnectChangedReceiver: NetworkConnectChangedReceiver
    private val TAG = "protect"
    private var netWorkName = ""
    private var lastConnectNetWorkName = ""

    companion object {
        fun start(context: Context) {
            val i = Intent(context, NetworkProtectService::class.java)
            // startService can throw, for example when the platform refuses to start a service
            // from the background, so the exception is printed and swallowed rather than crashing
            // the caller.
            try {
                context.startService(i)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        RxBus.get().register(this)
        registerNetworkConnectChangedReceiver()
    }

    override fun onDestroy() {
        RxBus.get().unregister(this)
        unRegisterNetworkConnectChangedReceiver()
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private fun registerNetworkConnectChangedReceiver() {
        val filter = IntentFilter()
        // This is the standard connectivity-change broadcast action.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        networkConnectChangedReceiver = NetworkConnectChangedReceiver()
        registerReceiver(networkConnectChangedReceiver, filter)
    }

    private fun unRegisterNetworkConnectChangedReceiver() {
        unregisterReceiver(networkConnectChangedReceiver)
    }

    @Subscribe
    fun handleNetworkConnectChanged(event: NetworkConnectChangedEvent) {
        // The previous name is re-read from AppProtectConfig on every event rather than carried
        // over in this field.
        netWorkName = AppProtectConfig.getCurWifiName()
        LogUtils.e(TAG, "[NetworkProtectService]netWork netWorkName:" + netWorkName)
        if (event.connected) {
            val netWorkNameNew = VpnNetworkUtils.getNetworkName(applicationContext)
            LogUtils.e(TAG, "[NetworkProtectService]netWork change to:" + netWorkNameNew)
            // The comparison is case-insensitive: with "Home" stored, a new name "HOME" does
            // nothing, while "Cafe" triggers the steps below; "<unknown ssid>" is what Android
            // reports when the SSID can't be read, and it is skipped too.
            if (!netWorkNameNew.uppercase().contentEquals("<unknown ssid>".uppercase())
                    && !netWorkNameNew.uppercase().contentEquals(netWorkName.uppercase())) {
                AppProtectConfig.setCurWifiName(netWorkNameNew)
                NotificationHelper.sendNetworkChangedNotification(this)
                FirebaseStatistics.onEvent("new_network_connect")
                LogUtils.e(TAG, "[NetworkProtectService]netWork change to " + netWorkNameNew + ", reloadService====netWorkName:" + netWorkName)
                LogUtils.e(TAG, "[NetworkProtectService]lastConnectNetWorkName=" + lastConnectNetWorkName)
                showNetworkProtectFloat(this)
            }
        } else if (!event.connected) {
            LogUtils.e(TAG, "[NetworkProtectService]netWork close")
            // Clearing the stored name means the next connect, even back to the same network,
            // counts as a new one.
            AppProtectConfig.setCurWifiName("")
            netWorkName = AppProtectConfig.getCurWifiName()
            // 2: connected
            if (ConnectStateManager.getConnectState() == 2) {
                val closeTimerIntent = Intent("com.github.shadowsocks.TIMER_SERVICE_CLOSE")
                sendBroadcast(closeTimerIntent)
                LogUtils.e("HomeActivity", "[NetworkProtectService]sendBroadcast TIMER_SERVICE_CLOSE====")
            }
        }
    }

    /**
     * Returns without showing anything when the protect switch is off, the connect state is
     * already CONNECTED, or neither mobile nor Wi-Fi is up, and it also shows nothing while the
     * app is in the foreground.
     */
    private fun showNetworkProtectFloat(context: Context) {
        FirebaseStatistics.onEvent("internetProtectPage_should_view")
        if (!AppProtectConfig.isOpenNetProtect()) {
            LogUtils.e(TAG, "network protect switch is closed===")
            return
        }
        if (ConnectStateManager.getConnectState() == BaseService.CONNECTED) {
            LogUtils.e(TAG, "ConnectStateManager.connectState is CONNECTED===")
            return
        }
        if (!NetworkUtils.isMobileNetworkConnected(this)
                && !NetworkUtils.isWifiConnected(this)) {
            LogUtils.e(TAG, "network is disEnabled==")
            return
        }
        if (isBackground(context)) {
            // With both flags set, the extend-time dialog activity is opened instead of the
            // protect screen.
            if (VpnConfig.isUseOutFreeTime() && UserStateManager.isReqRewardAdsEnable()) {
                FirebaseStatistics.onEvent("internetProtectPage_timeout_not_view")
                ExtendHasTimeDialogActivity.startNoTime(this@NetworkProtectService, "from_network")
            } else {
                LogUtils.e(TAG, "[handleNetworkConnectChanged]ProtectFloatActivity startNetworkProtectFloat")
                val intentNetWork = Intent()
                // Restricting the intent to this app's package keeps the action from resolving to
                // another app's activity, and NEW_TASK is required to start an activity from a
                // service context.
                intentNetWork.setPackage(PrivateWifiApplication.app.applicationContext.packageName)
                intentNetWork.action = "com.wifi.vpn.privacy.action.protect.float.network.protect"
                intentNetWork.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val pendingIntent = PendingIntent.getActivity(this, 0, intentNetWork, 0)
                try {
                    // send throws if the PendingIntent was cancelled; that is printed and ignored.
                    pendingIntent?.send()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Looks up the process whose name equals the package name and treats any importance other than
     * IMPORTANCE_FOREGROUND as background; if no such process is listed, it returns false, which
     * suppresses the screen.
     */
    private fun isBackground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = activityManager.runningAppProcesses
        for (appProcess in appProcesses) {
            if (appProcess.processName != context.packageName) {
                continue
            }
            LogUtils.e(TAG, context.packageName + ", app importance: " + appProcess.importance)
            if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                LogUtils.e(TAG, context.packageName + ", is in background: " + appProcess.processName)
                return true
            } else {
                LogUtils.e(TAG, context.packageName + ", is in foreground: " + appProcess.processName)
                return false
            }
        }
        return false
    }
}
