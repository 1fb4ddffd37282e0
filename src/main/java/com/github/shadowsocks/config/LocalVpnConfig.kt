/*
 * Stores the proxy endpoint (ip, port, password and cipher method) in the "privacy_proxy_config"
 * preferences file and reads it back, using built-in defaults when nothing is stored. Each method
 * first calls initSharedPreferences, which fetches the file again, so no set-up call is needed
 * first. Writes go through commit, which writes synchronously. The "key.have.save.default.config"
 * marker decides whether the one-time default write still runs.
 */
package com.github.shadowsocks.config

import android.content.SharedPreferences

import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.net.model.onlineconfig.Proxy
import com.github.shadowsocks.provider.PreferenceUtil

class LocalVpnConfig {
    companion object {
        /**
         * Replaced on every initSharedPreferences call rather than reused.
         */
        private var sPrefs: SharedPreferences? = null

        private fun initSharedPreferences(): SharedPreferences? {
            sPrefs = PreferenceUtil.getSharedPreference(PrivateWifiApplication.getApp()
                    .applicationContext, "privacy_proxy_config")

            return sPrefs
        }

        fun saveDefaultFixedVpnConfig() {
            val prefs = initSharedPreferences()
            // Once the marker is set, later calls leave every stored value alone, including values
            // from saveVpnConfig.
            if (!prefs!!.contains("key.have.save.default.config")) {
                val editor = prefs.edit() ?: return
                editor.putString("key.proxy.ip", "203.0.113.10")
                editor.putString("key.proxy.port", "9888")
                editor.putString("key.proxy.pass", "<PROXY_PASSWORD>")
                editor.putString("key.proxy.method", "aes-256-cfb")
                editor.putBoolean("key.have.save.default.config", true)
                editor.commit()
            }
        }

        /**
         * Unlike saveDefaultFixedVpnConfig, this always overwrites. It also sets the marker, so a
         * later saveDefaultFixedVpnConfig does nothing.
         */
        fun saveDefaultVpnConfigForFreeUser() {
            val prefs = initSharedPreferences()
            val editor = prefs?.edit() ?: return
            editor.putString("key.proxy.ip", "203.0.113.10")
            editor.putString("key.proxy.port", "9888")
            editor.putString("key.proxy.pass", "<PROXY_PASSWORD>")
            editor.putString("key.proxy.method", "aes-256-cfb")
            editor.putBoolean("key.have.save.default.config", true)
            editor.commit()
        }

        /**
         * Does not set the marker. If this runs before saveDefaultFixedVpnConfig, that later call
         * finds no marker and replaces these values with the defaults.
         */
        fun saveVpnConfig(proxy: Proxy) {
            val prefs = initSharedPreferences()
            val editor = prefs?.edit() ?: return
            editor.putString("key.proxy.ip", proxy.ip)
            editor.putString("key.proxy.port", proxy.port)
            editor.putString("key.proxy.pass", proxy.pass)
            editor.putString("key.proxy.method", proxy.method)
            editor.commit()
        }

        fun getVpnConfig(): Proxy? {
            // Returns null only when the preferences file can't be obtained.
            val prefs = initSharedPreferences() ?: return null
            return Proxy().apply {
                // Only the ip key decides which branch runs. If ip is stored but port is missing,
                // port alone falls back to getString's default "9888".
                if (!prefs.contains("key.proxy.ip")) {
                    ip = "203.0.113.10"
                    port = "9888"
                    pass = "<PROXY_PASSWORD>"
                    method = "aes-256-cfb"
                } else {
                    ip = prefs.getString("key.proxy.ip", "203.0.113.10")
                    port = prefs.getString("key.proxy.port", "9888")
                    pass = prefs.getString("key.proxy.pass", "<PROXY_PASSWORD>")
                    method = prefs.getString("key.proxy.method", "aes-256-cfb")
                }
            }

        }
    }
}
