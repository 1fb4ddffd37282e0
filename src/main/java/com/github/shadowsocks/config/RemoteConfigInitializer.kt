/*
 * Starts Firebase remote config with the XML defaults and registers a callback. When the callback
 * runs, it copies the AdMob app id into VpnConfig and starts the app-protect cloud download,
 * passing that download the remote config key for its index.
 */
package com.github.shadowsocks.config

import android.app.Activity

import com.github.shadowsocks.protect.cloudconfig.AppProtectCloudDownloader
import com.sydetec.suandroidbase.config.remote.RemoteConfigUtils
import com.wifi.vpn.privacy.encryption.secure.proxy.R

object RemoteConfigInitializer {

    fun initFirebaseRemoteConfig(activity: Activity) {
        RemoteConfigUtils.initRemoteConfig(activity, R.xml.remote_config_defaults, 0) { fetchRemoteConfigSuccess(activity) }
    }

    private fun fetchRemoteConfigSuccess(activity: Activity) {
        //init admob id
        val adMobAppId = RemoteConfig.getAdmobAppId()
        VpnConfig.setAdMobAppId(adMobAppId)
        // The downloader gets the key name, not its value, so it can look the value up itself.
        AppProtectCloudDownloader.getInstance().download(AppProtectCloudDownloader.Config()
                .setRemoteConfigAppProtectIndexKey("REMOTE_KEY_APP_PROTECT_INDEX"))
    }
}
