// Stand-in for the VPN tunnel's client connection (a device stand-in: the tunnel's native part can't be had): binds
// TunnelService, registers the caller's state callback and hands the caller the service.
package com.github.shadowsocks

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback
import com.github.shadowsocks.bg.TunnelService
import java.util.WeakHashMap

/**
 * [instance] must be a Context (the service or activity that connects).
 */
class ShadowsocksConnection(private val instance: Interface) : ServiceConnection {
    /**
     * Keeps one connection per Interface in a weak map, so the default connection property gives
     * the same object while that Interface lives. connect binds only once until disconnect, which
     * unregisters the callback, unbinds, drops any death link and forgets the binder and service.
     */
    companion object {
        private val connections = WeakHashMap<Interface, ShadowsocksConnection>()
    }

    interface Interface : IBinder.DeathRecipient {
        val serviceCallback: IShadowsocksServiceCallback?
        val listenForDeath: Boolean
        val connection: ShadowsocksConnection
            get() = connections.getOrPut(this) { ShadowsocksConnection(this) }

        fun onServiceConnected(service: IShadowsocksService)
        fun onServiceDisconnected()

        override fun binderDied() {
            connection.service = null
        }
    }

    var connectionActive = false
        private set
    var listeningForBandwidth = false
    private var binder: IBinder? = null
    private var service: IShadowsocksService? = null

    fun connect() {
        if (connectionActive) return
        connectionActive = true
        val context = instance as Context
        context.bindService(Intent(context, TunnelService::class.java), this, Context.BIND_AUTO_CREATE)
    }

    fun disconnect() {
        unregisterCallback()
        if (connectionActive) try {
            (instance as Context).unbindService(this)
        } catch (_: IllegalArgumentException) {
        }
        connectionActive = false
        if (instance.listenForDeath) binder?.unlinkToDeath(instance, 0)
        binder = null
        service = null
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        val service = IShadowsocksService.Stub.asInterface(binder) ?: return
        this.binder = binder
        this.service = service
        if (instance.listenForDeath) binder!!.linkToDeath(instance, 0)
        instance.serviceCallback?.let { service.registerCallback(it) }
        instance.onServiceConnected(service)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        unregisterCallback()
        instance.onServiceDisconnected()
        binder = null
        service = null
    }

    private fun unregisterCallback() {
        val callback = instance.serviceCallback ?: return
        try {
            service?.unregisterCallback(callback)
        } catch (_: RemoteException) {
        }
    }
}
