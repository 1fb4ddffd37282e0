/*
 * Holds a static connect state and fans out VPN state changes to listeners kept on one shared
 * instance. notifyVpnConnectStateChanged first stores in VpnConfig whether the state is CONNECTED.
 * It then broadcasts the timer-close intent for state 4 and calls every listener in the order
 * added.
 */
package com.github.shadowsocks.manager

import android.content.Intent
import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.config.VpnConfig

/**
 * Manager for connect state notifying.
 */
class ConnectStateManager private constructor() {

    companion object {
        @JvmField
        var connectState = 0
        fun getConnectState() = connectState

        private val instance = ConnectStateManager()

        fun isConnected() = connectState == BaseService.CONNECTED

        fun getInstance(): ConnectStateManager {
            return instance
        }
    }

    private val vpnConnectStateListeners = ArrayList<IVpnConnectStateListener>()

    interface IVpnConnectStateListener {
        fun connectState(state: Int)
    }

    /**
     * Removing before adding keeps each listener in the list once and moves a re-added one to the
     * end.
     */
    fun addVpnConnectStateListener(listener: IVpnConnectStateListener) {
        if (vpnConnectStateListeners.contains(listener)) {
            vpnConnectStateListeners.remove(listener)
        }
        vpnConnectStateListeners.add(listener)
    }

    fun removeVpnConnectStateListener(listener: IVpnConnectStateListener) {
        vpnConnectStateListeners.remove(listener)
    }

    fun notifyVpnConnectStateChanged(state: Int) {
        VpnConfig.setIsConnectVpn(state == BaseService.CONNECTED)
        // 4: the VPN is down, however it got there; the free-time timer stops counting
        if (state == 4) {
            PrivateWifiApplication.app.sendBroadcast(Intent("com.github.shadowsocks.TIMER_SERVICE_CLOSE"))
        }
        // Listeners run on whichever thread called notifyVpnConnectStateChanged.
        for (item in vpnConnectStateListeners) {
            item.connectState(state)
        }
    }
}
