package com.github.shadowsocks.utils

import android.content.Context
import android.net.wifi.WifiManager

object VpnNetworkUtils {
    /**
     * The current Wi-Fi SSID as Android gives it (in quotes), or "<unknown ssid>" when there is none
     * or it can't be read.
     */
    fun getNetworkName(context: Context): String {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return wifiManager.connectionInfo?.ssid ?: "<unknown ssid>"
    }
}
