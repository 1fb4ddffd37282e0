package com.github.shadowsocks.model.event

/**
 * description: network connect change event
 */
data class NetworkConnectChangedEvent(val connected: Boolean)
