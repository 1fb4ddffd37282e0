/*
 * Sets the Firebase Analytics user property isSubscribe to the string true or false, depending on
 * VpnConfig.hasBilled().
 */
package com.github.shadowsocks.manager

import android.content.Context
import com.github.shadowsocks.config.VpnConfig
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseUserPropertyManager {
    fun setUserProperty(context: Context) {
        val isUser = if (VpnConfig.hasBilled()) "true" else "false"
        FirebaseAnalytics.getInstance(context).setUserProperty("isSubscribe", isUser)
    }
}
