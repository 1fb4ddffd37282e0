/*
 * Bridges the connectivity broadcast onto RxBus, so subscribers learn of network changes without
 * registering a receiver of their own.
 */
package com.github.shadowsocks.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.github.shadowsocks.model.event.NetworkConnectChangedEvent
import com.hwangjr.rxbus.RxBus
import com.sydetec.common.android.NetworkUtils

/**
 * Hands each connectivity change on as a NetworkConnectChangedEvent (connected or not).
 */
class NetworkConnectChangedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Other actions are dropped. The connected flag comes from a fresh NetworkUtils check, not
        // from the intent's extras.
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            RxBus.get().post(NetworkConnectChangedEvent(NetworkUtils.isNetworkConnected(context)))
        }
    }
}
