/*
 * Supplies fixed share content: a title made of the app name and slogan joined by a hyphen, an
 * empty description and a fixed icon URL.
 */
package com.github.shadowsocks.share

import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.ad.IModel
import com.sydetec.ad.R

class VpnShareModel : IModel() {
    /**
     * Resolved once at construction from deviceContext. The app_name string comes from the ad
     * library's R class, while the slogan comes from the app's own R.
     */
    val title: String = PrivateWifiApplication.app.deviceContext.getString(R.string.app_name) + "-" + PrivateWifiApplication.app.deviceContext.getString(com.wifi.vpn.privacy.encryption.secure.proxy.R.string.app_slogan)

    val description: String = ""

    val iconUrl: String = "https://cdn.example/prod/v3/image/template/7252/8c8f/4c9a5fae7af13bd6720904f8.png"
}
