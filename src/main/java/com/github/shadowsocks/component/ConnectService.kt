/*
 * Runs a VPN connect attempt inside an Android service, passing requests from IConnectService
 * clients to a ShadowsocksConnection and publishing each state through ConnectStateManager. A
 * connect request arms a 3-second timeout and then starts the background service. State callbacks
 * arrive on the binder and are reposted to the application handler before changeState runs. On
 * CONNECTED, a delayed connectivity test either notifies listeners or force-closes the service. On
 * FORCE_DISCONNECT, a first failure fetches a server config online, saves it, sets useRemoteConfig
 * and restarts; a failure after that restores the saved local proxy and reports the failure.
 */
package com.github.shadowsocks.component

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.IBinder
import android.text.TextUtils

import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.ShadowsocksConnection
import com.github.shadowsocks.aidl.IConnectService
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.bg.Executable
import com.github.shadowsocks.config.LocalVpnConfig
import com.github.shadowsocks.config.VpnConfig
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.manager.ConnectStateManager
import com.github.shadowsocks.manager.OnlineConfigManager
import com.github.shadowsocks.manager.TestConnectManager
import com.github.shadowsocks.net.model.onlineconfig.Proxy
import com.github.shadowsocks.net.model.onlineconfig.RealVpnReturn
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics
import com.sydetec.suandroidbase.utils.LogUtils

class ConnectService : Service(), ShadowsocksConnection.Interface {
  /**
   * The pending timeout is held here so that CONNECTED can cancel it and a new attempt can replace
   * it; onFinish clears it.
   */
  private var connectDownTimer: CountDownTimer? = null
  /**
   * This is the config read just before the online fetch, written back if the fetched server also
   * fails.
   */
  private var localProxy: Proxy? = null
  var remoteProxy: Proxy? = null

  /**
   * This is true only while the retry with a fetched server is running, so a second
   * FORCE_DISCONNECT ends in a user-facing failure instead of another fetch.
   */
  var useRemoteConfig: Boolean = false

  override fun binderDied() {
    LogUtils.e("HomeActivity", "binderDied====")
    super<ShadowsocksConnection.Interface>.binderDied()
    // After the remote process dies, the handler drops the old binding, kills leftover native
    // processes and binds again.
    PrivateWifiApplication.app.handler.post {
      connection.disconnect()
      Executable.killAll()
      connection.connect()
    }
  }

  override fun onServiceConnected(service: IShadowsocksService) {
    try {
      // The state read is a remote call and may throw if the process is gone; the error is only
      // printed so binding carries on.
      changeState(service.state)
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  override fun onServiceDisconnected() {

    LogUtils.e("HomeActivity", "onServiceDisconnected====")
    // Listeners see IDLE before the background service is stopped.
    changeState(BaseService.IDLE)

    PrivateWifiApplication.app.stopService()
  }

  /**
   * Returning true makes the connection watch for binder death, so binderDied above runs.
   */
  override val listenForDeath: Boolean
    get() = true

  override fun onBind(intent: Intent?): IBinder? {
    return ConnectServiceBinder(this)
  }

  /**
   * This binder is handed to clients, and each method forwards to the owning service's connection.
   */
  class ConnectServiceBinder(private val service: ConnectService): IConnectService.Stub() {

    override fun connect() {
      // The call does nothing when already bound; otherwise it resets to IDLE first so listeners
      // see a fresh attempt.
      if (!service.connection.connectionActive) {
        service.changeState(BaseService.IDLE)
        service.connection.connect()
      }
    }

    override fun disconnect() {
      service.connection.disconnect()
    }

    override fun onStart() {
      service.connection.listeningForBandwidth = true
    }

    override fun onStop() {
      service.connection.listeningForBandwidth = false
    }

    override fun startConnectService() {
      service.startService()
    }
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    val action = intent?.getAction()
    // Only the connect action starts anything; any other intent just falls through to the default
    // start result.
    if (!TextUtils.isEmpty(action) && action != null) {
      when (action) {
        "extra_action_connect" -> {
          startService()
        }
      }
    }
    return super.onStartCommand(intent, flags, startId)
  }

  private fun startService() {
    // The timer is armed before starting, so the timeout covers the whole startup.
    startConnectTimer()
    PrivateWifiApplication.app.startService()
  }

  private fun startConnectTimer() {

    // Gives the connection 3000 ms to reach state 2; the 1000 ms ticks do nothing. A retry's timer
    // replaces the one before it.
    connectDownTimer?.cancel()
    this.connectDownTimer = object : CountDownTimer(3000L, 1000L) {

      override fun onTick(millisUntilFinished: Long) {
      }

      override fun onFinish() {
        LogUtils.e("HomeActivity", "startConnectTimer onFinish")
        connectDownTimer = null
        // Still not connected when the timer runs out
        if (ConnectStateManager.connectState != BaseService.CONNECTED) {
          LogUtils.e("HomeActivity", "startConnectTimer timeout, stopService")
          FirebaseStatistics.onEvent("connecting_timeout", null)
          PrivateWifiApplication.app.forceCloseService()
        }
      }
    }
    connectDownTimer?.start()
  }

  /**
   * The state is stored globally first, so the timer's check and later callbacks read the latest
   * value; msg and animate are accepted but not used here.
   */
  internal fun changeState(state: Int, msg: String? = null, animate: Boolean = false) {

    ConnectStateManager.connectState = state
    LogUtils.e("HomeActivity", "[changeState] ConnectStateManager.connectState=${ConnectStateManager.connectState}")
    when (ConnectStateManager.connectState) {
      BaseService.CONNECTED -> {

        if (connectDownTimer != null) {
          connectDownTimer?.cancel()
        }
        // The connection is tested 750 ms after CONNECTED, with the argument 10000, and listeners
        // hear of CONNECTED only if the test succeeds.
        PrivateWifiApplication.app.handler.postDelayed({
          TestConnectManager.safeTestConnection(10000, object: TestConnectManager.ITestConnectResultListener {
            override fun onSuccess() {
              LogUtils.e("HomeActivity", "[changeState] testConnection onSuccess")
              useRemoteConfig = false
              // Users who have not billed get the default free config saved after a successful
              // test.
              if (!VpnConfig.hasBilled()) {
                LocalVpnConfig.saveDefaultVpnConfigForFreeUser()
              }

              PrivateWifiApplication.app.handler.post {
                ConnectStateManager.getInstance().notifyVpnConnectStateChanged(ConnectStateManager.connectState)
              }

            }

            override fun onFail() {
              PrivateWifiApplication.app.handler.post {
                // A failed test force-closes the service instead of notifying listeners.
                PrivateWifiApplication.app.forceCloseService()
                LogUtils.e("HomeActivity", "[changeState] testConnection onFail, useRemoteConfig=${useRemoteConfig}")
              }
            }
          })
        }, 750)

      }
      BaseService.FORCE_DISCONNECT -> {
        LogUtils.e("HomeActivity", "[changeState] BaseService.FORCE_DISCONNECT====")
        connectFail()
      }
      else -> {
        // Every other state, such as IDLE, goes straight to listeners.
        ConnectStateManager.getInstance().notifyVpnConnectStateChanged(state)
      }
    }
  }

  private fun connectFail() {
    // For example, a first FORCE_DISCONNECT with useRemoteConfig false fetches a config and
    // restarts. If that retry also fails, this branch restores localProxy and notifies the
    // failure.
    if (useRemoteConfig) {
      LogUtils.e("HomeActivity", "[connectFail] notifyUserConnectFail")
      localProxy?.let {
        LocalVpnConfig.saveVpnConfig(it)
      }
      notifyUserConnectFail()

    } else {
      LogUtils.e("HomeActivity", "[connectFail] fetchVpnConfig")
      fetchVpnConfig()
    }
  }

  internal fun notifyUserConnectFail() {
    LogUtils.e("HomeActivity", "===notifyUserConnectFail===")
    // The flag is reset so the next user attempt starts with a fresh online fetch.
    useRemoteConfig = false
    // Listeners receive 6 and then STOPPED, in that order.
    ConnectStateManager.getInstance().notifyVpnConnectStateChanged(6)
    ConnectStateManager.getInstance().notifyVpnConnectStateChanged(BaseService.STOPPED)
  }

  private fun fetchVpnConfig() {
    FirebaseStatistics.onEvent("server_request_configuration", null)
    // The saved config is captured before the fetch so it can be restored; its ip, if any, is sent
    // as the current server.
    localProxy = LocalVpnConfig.getVpnConfig()
    val userType = "2"
    var currentServerIP = ""
    val changeserver = "true"

    localProxy?.let {
      currentServerIP = it.ip
    }

    OnlineConfigManager.getOnlineConfig(userType, currentServerIP, changeserver, object : OnlineConfigManager.OnlineConfigListener {
      override fun onConfigSuc(vpnReturn: RealVpnReturn?) {
        LogUtils.e("HomeActivity", "[fetchVpnConfig]ip:${vpnReturn?.proxy?.ip}, pass:${vpnReturn?.proxy?.pass?.let { "***" }}, method:${vpnReturn?.proxy?.method}, port:${vpnReturn?.proxy?.port}")

        FirebaseStatistics.onEvent("server_request_configuration_success", null)
        val config = Profile()

        remoteProxy = vpnReturn?.proxy
        // A reply without a proxy is treated the same as a request error.
        if (remoteProxy == null) {
          FirebaseStatistics.onEvent("server_request_configuration_fail", null)
          PrivateWifiApplication.app.handler.post {
            notifyUserConnectFail()
          }

        } else {

          // The fetched proxy is saved and marked as remote, and then the connect intent is sent
          // again, which arms a new timeout through onStartCommand.
          PrivateWifiApplication.app.handler.post {
            config.host = remoteProxy!!.ip
            config.remotePort = remoteProxy!!.port.toInt()
            config.password = remoteProxy!!.pass
            config.method = remoteProxy!!.method
            LocalVpnConfig.saveVpnConfig(remoteProxy!!)

            useRemoteConfig = true
            LogUtils.e("HomeActivity", "fetchVpnConfig startService")
            startConnectService(PrivateWifiApplication.app.applicationContext)
          }
        }
      }

      override fun onError(e: Throwable) {

        LogUtils.e("HomeActivity", "fetchVpnConfig onError")
        FirebaseStatistics.onEvent("server_request_configuration_fail", null)
        PrivateWifiApplication.app.handler.post {
          notifyUserConnectFail()
        }
      }
    })
  }

  companion object {
    /**
     * The service is started with the connect action that onStartCommand recognises.
     */
    fun startConnectService(context: Context) {
      val intent = Intent(context, ConnectService::class.java)
      intent.action = "extra_action_connect"
      context.startService(intent)
    }
  }

  override val serviceCallback: IShadowsocksServiceCallback.Stub by lazy {
    object : IShadowsocksServiceCallback.Stub() {
      override fun stateChanged(state: Int, profileName: String?, msg: String?) {
        // Binder callbacks are posted to the application handler, so changeState and the shared
        // fields are only touched there.
        PrivateWifiApplication.app.handler.post { changeState(state, msg, true) }
      }
      override fun trafficUpdated(profileId: Int, txRate: Long, rxRate: Long, txTotal: Long, rxTotal: Long) {
        PrivateWifiApplication.app.handler.post {
        }
      }
      override fun trafficPersisted(profileId: Int) {
        PrivateWifiApplication.app.handler.post {

        }
      }
    }
  }

}
